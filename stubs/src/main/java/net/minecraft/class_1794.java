/* Stand-in for the game's hoe: a tool of a material, with the material's "not for drops" rule. */
package net.minecraft;

import java.util.List;
import java.util.Optional;

public class class_1794 extends class_1792 {
    public class_1794(class_9886 material, float attackDamage, float attackSpeed, class_1792.class_1793 properties) {
        super(properties.durability(material.durability()));
        // Unlike the game, attack damage and speed are ignored and no faster-mining rule is added.
        this.tool = new class_9424(List.of(new class_9424.Rule(
                new HolderSet<>(material.comp_2930()), Optional.empty(), Optional.of(false))));
    }
}
