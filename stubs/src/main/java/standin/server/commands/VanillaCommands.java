/*
 * Stand-ins of the vanilla commands this mod's self-test and display prototype send, each doing the plain
 * thing to the stand-in world (README lists the forms). Registered on every stand-in server; they need
 * permission 2. Bad arguments throw CommandSyntaxException through the dispatcher.
 */
package standin.server.commands;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Builds each command's tree from lit, arg and chain and registers it on the given dispatcher.
 * Each body reads its parsed arguments back from the context and changes the source's level or
 * server directly. It then reports through tell, whose return value is the command's result.
 */
public final class VanillaCommands {
    private VanillaCommands() {}

    public static void register(CommandDispatcher<class_2168> d) {
        Predicate<class_2168> op = class_2170.method_71774(class_2170.field_31839);
        // The value is required here, so "gamerule <rule>" with no value does not parse; vanilla
        // accepts that form and reports the rule's current value.
        d.register(lit("gamerule").requires(op).then(arg("rule", word()).then(arg("value", word()).executes(VanillaCommands::gamerule))));
        d.register(lit("time").requires(op).then(lit("set").then(arg("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE)).executes(c -> {
            int time = IntegerArgumentType.getInteger(c, "time");
            c.getSource().method_9225().setDayTime(time);
            return tell(c, "Set the time of day to " + time, time);
        }))));
        // No chunk limit is checked here, unlike vanilla forceload, which refuses an area of more
        // than 256 chunks.
        d.register(lit("forceload").requires(op).then(lit("add").then(chain(anyInt(),
                arg("z2", anyInt()).executes(VanillaCommands::forceload), "x1", "z1", "x2"))));
        d.register(lit("tick").requires(op)
                .then(lit("freeze").executes(c -> tick(c, "The game is frozen", t -> t.setFrozen(true))))
                .then(lit("unfreeze").executes(c -> tick(c, "The game runs", t -> t.setFrozen(false))))
                .then(lit("step").then(arg("ticks", IntegerArgumentType.integer(1, Integer.MAX_VALUE)).executes(c -> tick(c,
                        "Stepping " + integer(c, "ticks") + " ticks", t -> t.step(integer(c, "ticks"))))))
                .then(lit("rate").then(arg("rate", Args.number()).executes(c -> {
                    float rate = number(c, "rate").floatValue();
                    // Any rate above zero is accepted, unlike vanilla, whose rate argument only
                    // takes 1.0 to 10000.
                    if (!(rate > 0)) throw new CommandSyntaxException("The tick rate must be above 0, found " + rate);
                    return tick(c, "The tick rate is now " + rate, t -> t.setRate(rate));
                }))));
        d.register(lit("advancement").requires(op).then(lit("revoke").then(arg("targets", Args.entities())
                .then(lit("only").then(arg("advancement", word()).executes(VanillaCommands::revoke))))));
        d.register(lit("summon").requires(op).then(arg("entity", word()).then(chain(Args.number(), arg("z", Args.number())
                .executes(c -> summon(c, "{}")).then(arg("nbt", greedyString()).executes(c -> summon(c, getString(c, "nbt")))), "x", "y"))));
        d.register(lit("kill").requires(op).then(arg("targets", Args.entities()).executes(c -> {
            List<class_1297> targets = targets(c, "targets");
            for (class_1297 e : targets) {
                if (e instanceof class_1309 living) living.setHealth(0);
                else e.method_31472();
            }
            return tell(c, "Killed " + targets.size() + " entities", targets.size());
        })));
        Command<class_2168> give = VanillaCommands::giveEffect;
        d.register(lit("effect").requires(op)
                .then(lit("give").then(arg("targets", Args.entities()).then(arg("effect", word()).then(arg("seconds", IntegerArgumentType.integer(1, 1000000))
                        .then(arg("amplifier", IntegerArgumentType.integer(0, 255)).executes(give)
                                .then(lit("true").executes(give)).then(lit("false").executes(give)))))))
                .then(lit("clear").then(arg("targets", Args.entities()).executes(c -> {
                    List<class_1309> targets = living(c);
                    for (class_1309 e : targets) e.method_6021();
                    return tell(c, "Cleared the effects of " + targets.size() + " entities", targets.size());
                }))));
        d.register(lit("item").requires(op).then(lit("replace").then(lit("entity").then(arg("targets", Args.entities())
                .then(arg("slot", word()).then(lit("with").then(arg("item", Args.item()).executes(c -> replaceItem(c, 1))
                        .then(arg("count", IntegerArgumentType.integer(1, 99)).executes(c -> replaceItem(c, IntegerArgumentType.getInteger(c, "count")))))))))));
        d.register(lit("tp").requires(op).then(arg("targets", Args.entities()).then(chain(Args.number(), arg("z", Args.number())
                .executes(c -> teleport(c, false))
                .then(arg("yaw", Args.number()).then(arg("pitch", Args.number()).executes(c -> teleport(c, true)))), "x", "y"))));
        // Only the plain form is registered: vanilla's trailing modes such as replace, keep,
        // hollow, outline or destroy do not parse.
        d.register(lit("fill").requires(op).then(chain(anyInt(), arg("z2", anyInt()).then(arg("block", Args.blockState())
                .executes(VanillaCommands::fill)), "x1", "y1", "z1", "x2", "y2")));
        LiteralArgumentBuilder<class_2168> difficulty = lit("difficulty").requires(op);
        for (String name : List.of("peaceful", "easy", "normal", "hard")) {
            difficulty.then(lit(name).executes(c -> {
                c.getSource().server().difficulty = name;
                return tell(c, "The difficulty is now " + name, 1);
            }));
        }
        d.register(difficulty);
        d.register(lit("execute").requires(op).then(lit("in").then(arg("dimension", word())
                .then(lit("run").then(arg("command", greedyString()).executes(c -> {
                    class_2960 id = class_2960.parse(getString(c, "dimension"));
                    class_3218 level = c.getSource().server().method_30002();
                    // Only the single level that the server returns here is accepted, unlike
                    // vanilla execute in, which takes any loaded dimension.
                    if (!level.method_27983().method_29177().equals(id)) throw new CommandSyntaxException("Unknown dimension " + id);
                    return d.execute(getString(c, "command"), c.getSource().at(level, c.getSource().method_9222()));
                }))))));
        d.register(lit("data").requires(op).then(lit("merge").then(lit("entity").then(arg("target", Args.entities())
                .then(arg("nbt", greedyString()).executes(c -> {
                    List<class_1297> targets = targets(c, "target");
                    if (targets.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, the selector found " + targets.size());
                    // No player check is made, unlike vanilla data merge entity, which refuses to
                    // modify a player.
                    Snbt.apply(targets.getFirst(), Snbt.compound(getString(c, "nbt")));
                    return tell(c, "Changed the entity's data", 1);
                }))))));
    }

    private static LiteralArgumentBuilder<class_2168> lit(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private static <T> RequiredArgumentBuilder<class_2168, T> arg(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Arguments of one type one after another (names), followed by the last one, already built up. */
    private static ArgumentBuilder<class_2168, ?> chain(ArgumentType<?> type, ArgumentBuilder<class_2168, ?> last, String... names) {
        ArgumentBuilder<class_2168, ?> b = last;
        for (int i = names.length - 1; i >= 0; i--) b = arg(names[i], type).then(b);
        return b;
    }

    private static IntegerArgumentType anyInt() {
        return IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    private static Double number(CommandContext<class_2168> c, String name) {
        return c.getArgument(name, Double.class);
    }

    private static int integer(CommandContext<class_2168> c, String name) {
        return IntegerArgumentType.getInteger(c, name);
    }

    private static int tell(CommandContext<class_2168> c, String feedback, int result) {
        c.getSource().method_9226(() -> class_2561.method_43470(feedback), true);
        return result;
    }

    private static List<class_1297> targets(CommandContext<class_2168> c, String name) throws CommandSyntaxException {
        return c.getArgument(name, Args.Selector.class).find(c.getSource());
    }

    /** The living entities among the targets; none is an error. */
    private static List<class_1309> living(CommandContext<class_2168> c) throws CommandSyntaxException {
        List<class_1309> out = targets(c, "targets").stream().filter(e -> e instanceof class_1309).map(e -> (class_1309) e).toList();
        if (out.isEmpty()) throw new CommandSyntaxException("No living entity was found");
        return out;
    }

    /** The public constant of the holder that is of this type and matches, or null. */
    private static <T> T constant(Class<?> holder, Class<T> type, Predicate<T> match) {
        for (Field f : holder.getFields()) {
            try {
                Object v = f.get(null);
                if (type.isInstance(v) && match.test(type.cast(v))) return type.cast(v);
            } catch (ReflectiveOperationException | NullPointerException e) {
                // not a constant
            }
        }
        return null;
    }

    private static int gamerule(CommandContext<class_2168> c) throws CommandSyntaxException {
        String name = getString(c, "rule"), text = getString(c, "value");
        class_1928.Key<?> key = constant(class_1928.class, class_1928.Key.class, k -> k.name().equals(name));
        if (key == null) throw new CommandSyntaxException("Unknown game rule " + name);
        Object value;
        if (key.defaultValue() instanceof Boolean) {
            if (!text.equals("true") && !text.equals("false")) throw new CommandSyntaxException("Expected true or false, found " + text);
            value = Boolean.parseBoolean(text);
        } else {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer '" + text + "'");
            }
        }
        set(c.getSource().method_9225().method_64395(), key, value);
        return tell(c, "Game rule " + name + " is now " + value, 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(class_1928 rules, class_1928.Key<T> key, Object value) {
        rules.set(key, (T) value);
    }

    private static int forceload(CommandContext<class_2168> c) {
        int x1 = integer(c, "x1") >> 4, z1 = integer(c, "z1") >> 4, x2 = integer(c, "x2") >> 4, z2 = integer(c, "z2") >> 4;
        int added = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                if (c.getSource().method_9225().forcedChunks.add(new class_1923(x, z))) added++;
        return tell(c, "Marked " + added + " more chunks to stay loaded", added);
    }

    private static int tick(CommandContext<class_2168> c, String feedback, java.util.function.Consumer<class_3218.TickManager> change) {
        change.accept(c.getSource().method_9225().method_54719());
        return tell(c, feedback, 1);
    }

    private static int revoke(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2960 id = class_2960.parse(getString(c, "advancement"));
        class_8779 advancement = c.getSource().server().method_3851().method_12896(id);
        if (advancement == null) throw new CommandSyntaxException("Unknown advancement " + id);
        int n = 0;
        for (class_1297 e : targets(c, "targets")) {
            if (e instanceof class_3222 player) {
                player.method_14236().revoke(advancement);
                n++;
            }
        }
        if (n == 0) throw new CommandSyntaxException("No player was found");
        return tell(c, "Revoked " + id + " from " + n + " players", n);
    }

    private static int summon(CommandContext<class_2168> c, String nbt) throws CommandSyntaxException {
        class_2960 id = class_2960.parse(getString(c, "entity"));
        class_1299<?> type = class_1299.byId(id);
        if (type == null) throw new CommandSyntaxException("Unknown entity type " + id);
        Map<String, Object> data = Snbt.compound(nbt);
        class_3218 level = c.getSource().method_9225();
        class_1297 e = type.create(level);
        e.method_5814(number(c, "x"), number(c, "y"), number(c, "z"));
        Snbt.apply(e, data);
        level.method_8649(e);
        return tell(c, "Summoned a new " + id, 1);
    }

    private static int giveEffect(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2960 id = class_2960.parse(getString(c, "effect"));
        class_1294.Effect effect = constant(class_1294.class, class_1294.Effect.class,
                e -> id.equals(class_2960.method_60655("minecraft", e.name())));
        if (effect == null) throw new CommandSyntaxException("Unknown effect " + id);
        List<class_1309> targets = living(c);
        // The trailing true or false is parsed but ignored, unlike vanilla, where true hides the
        // effect's particles.
        for (class_1309 e : targets) e.addEffect(new class_1294.Instance(effect, integer(c, "amplifier"), integer(c, "seconds") * 20));
        return tell(c, "Gave " + id + " to " + targets.size() + " entities", targets.size());
    }

    private static int replaceItem(CommandContext<class_2168> c, int count) throws CommandSyntaxException {
        class_1268 hand = switch (getString(c, "slot")) {
            case "weapon.mainhand" -> class_1268.field_5808;
            case "weapon.offhand" -> class_1268.field_5810;
            // Only the two hand slots are known here, unlike vanilla item replace, which also
            // takes armor, inventory, hotbar and container slots.
            default -> throw new CommandSyntaxException("Unknown slot " + getString(c, "slot"));
        };
        class_1792 item = c.getArgument("item", class_1792.class);
        List<class_1309> targets = living(c);
        for (class_1309 e : targets) e.method_6122(hand, item == class_1802.AIR ? class_1799.field_8037 : new class_1799(item, count));
        return tell(c, "Replaced the " + getString(c, "slot") + " of " + targets.size() + " entities", targets.size());
    }

    private static int teleport(CommandContext<class_2168> c, boolean turn) throws CommandSyntaxException {
        List<class_1297> targets = targets(c, "targets");
        for (class_1297 e : targets) {
            float yaw = turn ? number(c, "yaw").floatValue() : e.method_36454();
            float pitch = turn ? number(c, "pitch").floatValue() : e.method_36455();
            if (e instanceof net.minecraft.class_3222 p && p.connection() != null) {
                p.connection().method_14363(number(c, "x"), number(c, "y"), number(c, "z"), yaw, pitch);
            } else {
                e.method_5814(number(c, "x"), number(c, "y"), number(c, "z"));
                e.setRot(yaw, pitch);
            }
        }
        return tell(c, "Teleported " + targets.size() + " entities", targets.size());
    }

    private static int fill(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2338 a = new class_2338(integer(c, "x1"), integer(c, "y1"), integer(c, "z1"));
        class_2338 b = new class_2338(integer(c, "x2"), integer(c, "y2"), integer(c, "z2"));
        long volume = (Math.abs((long) a.method_10263() - b.method_10263()) + 1) * (Math.abs((long) a.method_10264() - b.method_10264()) + 1)
                * (Math.abs((long) a.method_10260() - b.method_10260()) + 1);
        if (volume > 32768) throw new CommandSyntaxException("Too many blocks to fill: " + volume + ", at most 32768");
        class_2680 state = c.getArgument("block", class_2680.class);
        class_3218 level = c.getSource().method_9225();
        int changed = 0;
        for (class_2338 p : Args.between(a, b))
            if (level.method_8652(p, state, 3)) changed++;
        return tell(c, "Filled " + changed + " blocks", changed);
    }
}
