/*
 * Queues the breadth self-test sections on a Script, each a chain of server steps that build a
 * test field through Scenarios, click it through Hook.decide, drain the waves with
 * Sweeps.finishAll and compare crops, drops, counters and messages with expected values. Most
 * sections collect their problems in a StringBuilder and leave one verdict in the shared FAIL
 * slot; report then queues a check that reads and clears it. So every step that writes FAIL must
 * be queued before its report call, and only one verdict can be pending at a time. Timed checks
 * put waitTicks between setting up and checking so that ticks run in between.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.harvest.CropKind;
import io.github.evmefen.harvestsweep.platform.Platform;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2588;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

final class Breadth {
  private Breadth() {}

  /**
   * Dispatches one section name to its builder; an unknown name queues nothing. Sections share the
   * world, the player and FAIL, so they are meant to be added one after another rather than
   * interleaved.
   */
  static void add(Script s, String section) {
    switch (section) {
      case "crops" -> crops(s);
      case "modes" -> modes(s);
      case "drops" -> drops(s);
      case "inventory" -> inventory(s);
      case "tick" -> tick(s);
      case "config" -> config(s);
      case "feedback" -> feedback(s);
      case "perf20" -> perf20(s);
      default -> {}
    }
  }

  /** End a block that leaves its verdict in FAIL. */
  private static void report(Script s, String name) {
    // The queued check returns the pending verdict, which is null when the block found nothing
    // wrong, and empties the slot so the next block starts clean.
    s.check(
        name,
        mc -> {
          String f = FAIL[0];
          FAIL[0] = null;
          return f;
        });
  }

  /**
   * Shared verdict slot, null meaning no failure. Server steps write it, and report, or the
   * inventory and perf20 record steps, consume it.
   */
  private static final String[] FAIL = {null};
  /**
   * Region built from the corners (-60, 98, -10) and (60, 108, 120), used for every item-entity
   * lookup. It spans the wheat field of fresh, the single-crop spot (10, 101, -5) and the perf
   * field, so drop counts and emptiness checks see everything these tests can spill.
   */
  private static final class_238 ALL = new class_238(-60, 98, -10, 60, 108, 120);
  /**
   * Click target for the field sweeps, one block above the farmland laid by fresh, on its first
   * row z=1. The 7 by 3 patch counted by taken begins on this row.
   */
  private static final class_2338 CLICK = new class_2338(0, 101, 1);

  /** Message for checks that need a fake player on loaders that have none. */
  private static final String NO_FAKE = "SKIPPED: this loader has no FakePlayer class";

  /** West and north edge of the perf field, and its side length. */
  private static final int FX0 = -25;
  /**
   * With FX0 = -25, FZ0 = 40 and SIZE = 50 the field covers x -25..24 and z 40..89; the bounds are
   * exclusive at FX0 + SIZE and FZ0 + SIZE.
   */
  private static final int FZ0 = 40;
  private static final int SIZE = 50;

  /**
   * Each call builds a new stack, so hoe damage from one case never carries into the next; checks
   * such as "damage == 1" rely on this.
   */
  private static class_1799 hoe() {
    return new class_1799(class_1802.field_22026);
  }

  /** Survival player standing in a cleaned area, empty inventory, a hoe if asked, no cooldown, no messages. */
  private static void reset(MinecraftServer srv, boolean withHoe) {
    // Order matters: the inventory is emptied before the main hand is set, so the hoe given here
    // survives. Clearing cooldown and messages last lets the next click start a sweep and send a
    // message without interference from the previous case.
    class_3218 l = srv.method_30002();
    class_3222 p = Scenarios.player(srv);
    p.method_7336(class_1934.field_9215);
    Scenarios.clean(l);
    Scenarios.stand(p);
    p.method_31548().method_5448();
    p.method_6122(class_1268.field_5808, withHoe ? hoe() : class_1799.field_8037);
    Sweeps.clearCooldown(p);
    Sweeps.clearMessages(p);
  }

  /** Farmland at y100 over x=-10..10, z=1..13, then the ripe wheat field on it. */
  private static void fresh(class_3218 l) {
    // Relays 21 by 13 = 273 farmland blocks on each call, so ground disturbed by an earlier case
    // is restored before the ripe field is planted again.
    class_2338.class_2339 m = new class_2338.class_2339();
    for (int x = -10; x <= 10; x++)
      for (int z = 1; z <= 13; z++) l.method_8652(m.method_10103(x, 100, z), Scenarios.farmland(), 2);
    Scenarios.ripeField(l, Scenarios.ripeWheat());
  }

  /**
   * Counts age-0 crops at y101 in the 7 by 3 patch x -3..3, z 1..3, so the result runs from 0 to
   * 21. A ripe untouched patch gives 0, and a fully swept and replanted one gives 21, as the sweep
   * checks expect.
   */
  private static int taken(class_3218 l) {
    int n = 0;
    for (int x = -3; x <= 3; x++)
      for (int z = 1; z <= 3; z++) if (Scenarios.age(l, new class_2338(x, 101, z)) == 0) n++;
    return n;
  }

  /**
   * Sums stack counts, not entities, over all item entities in ALL holding the given item; one
   * entity carrying 3 wheat adds 3.
   */
  private static int ground(class_3218 l, class_1792 item) {
    int n = 0;
    for (class_1542 e : l.method_18467(class_1542.class, ALL))
      if (e.method_6983().method_31574(item)) n += e.method_6983().method_7947();
    return n;
  }

  /**
   * Two passes per Scenarios.KINDS entry, empty hand ("/hand") and hoe ("/hoe"), plus one unripe
   * pass for each replanting kind and a final silk-touch melon case. All failures are joined into
   * one verdict, so a single report covers every row.
   */
  private static void crops(Script s) {
    // Item each kind must yield, keyed by Kind.name(); the keys have to match those names.
    Map<String, class_1792> expect =
        Map.of(
            "wheat", class_1802.field_8861, "carrots", class_1802.field_8179, "potatoes", class_1802.field_8567,
            "beetroots", class_1802.field_8186, "nether_wart", class_1802.field_8790, "cocoa", class_1802.field_8116,
            "melon", class_1802.field_8497, "pumpkin", class_1802.field_17518);

    s.waitTicks(40);
    s.server(srv -> {
        class_3218 l = srv.method_30002();
        class_3222 p = Scenarios.player(srv);
        StringBuilder bad = new StringBuilder();
        int cases = 0;
        // Single-crop spot at z=-5, outside the z 1..13 field, so these cases do not disturb the
        // swept patch.
        class_2338 pos = new class_2338(10, 101, -5);
        for (Scenarios.Kind k : Scenarios.KINDS)
          for (boolean sweep : new boolean[] {false, true}) {
            cases++;
            String id = k.name() + (sweep ? "/hoe" : "/hand");
            reset(srv, sweep);
            // The player is moved back to (10.5, 101, -2.5) after every reset, so each click is
            // made from the same spot relative to pos.
            p.field_13987.method_14363(pos.method_10263() + 0.5, 101, pos.method_10260() + 2.5, 0, 35);
            Scenarios.set(l, pos, k);
            // The state before the click feeds the replant, facing and ripeness comparisons below.
            class_2680 before = l.method_8320(pos);
            class_1269 r = Hook.decide(p, l, pos);
            // Drains pending waves so the state read next is final within this same step.
            Sweeps.finishAll(l);
            class_2680 after = l.method_8320(pos);
            // A result whose method_23665 is false counts as a failure; the appended state,
            // ripeness, mode, sneak, main hand and position make the failing row diagnosable from
            // the message alone.
            if (!r.method_23665())
              bad.append(id).append(" result ").append(r).append(" before ").append(before)
                  .append(" ripe ").append(CropKind.ripe(l, pos, before)).append(" mode ")
                  .append(p.field_13974.method_14257()).append(" sneak ").append(p.method_5715())
                  .append(" main ").append(p.method_6047()).append(" pos ")
                  .append(p.method_73189()).append("; ");
            // Replanting kinds must leave the same block, no longer ripe, and cocoa must keep its
            // class_2383.field_11177 value. Other kinds must leave the spot empty.
            if (CropKind.replants(before)) {
              if (after.method_26204() != before.method_26204() || CropKind.ripe(l, pos, after))
                bad.append(id).append(" not replanted: ").append(after).append("; ");
              if (k.name().equals("cocoa")
                  && after.method_11654(class_2383.field_11177) != before.method_11654(class_2383.field_11177))
                bad.append(id).append(" cocoa lost its facing; ");
            } else if (!after.method_26215()) bad.append(id).append(" fruit still there: ").append(after).append("; ");

            class_1792 want = expect.get(k.name());
            // The item may end up either in the inventory or as a ground entity; any positive
            // total passes.
            if (Scenarios.count(p, want) + ground(l, want) <= 0)
              bad.append(id).append(" gave no ").append(want).append("; ");

            // reset hands out a fresh hoe every pass, so one sweep must show exactly 1 damage.
            if (sweep && p.method_6047().method_7919() != 1)
              bad.append(id).append(" hoe damage ").append(p.method_6047().method_7919()).append("; ");

            // The unripe case plants CropKind.replant(before) and requires the click both to fail
            // method_23665 and to leave the block state identical.
            if (CropKind.replants(before)) {
              cases++;
              reset(srv, sweep);
              p.field_13987.method_14363(pos.method_10263() + 0.5, 101, pos.method_10260() + 2.5, 0, 35);
              l.method_8652(pos, CropKind.replant(before), 2);
              class_2680 unripe = l.method_8320(pos);
              class_1269 u = Hook.decide(p, l, pos);
              if (u.method_23665() || l.method_8320(pos) != unripe)
                bad.append(id).append(" unripe was touched; ");
            }
          }

        // Scenarios.KINDS index 6 is used as the melon, as the failure text says, so reordering
        // KINDS changes this case. The melon-block item count over inventory plus ground must be
        // exactly 1.
        cases++;
        reset(srv, true);
        p.field_13987.method_14363(pos.method_10263() + 0.5, 101, pos.method_10260() + 2.5, 0, 35);
        class_1799 silk = hoe();
        // The enchantment is looked up in the world's registry by key and applied at level 1.
        silk.method_7978(l.method_30349().method_30530(class_7924.field_41265)
            .method_46747(class_1893.field_9099), 1);
        p.method_6122(class_1268.field_5808, silk);
        Scenarios.set(l, pos, Scenarios.KINDS.get(6));
        Hook.decide(p, l, pos);
        Sweeps.finishAll(l);
        if (Scenarios.count(p, class_1802.field_17522) + ground(l, class_1802.field_17522) != 1)
          bad.append("silk touch melon gave ").append(Scenarios.count(p, class_1802.field_17522)).append(" melon blocks; ");

        // Leaves the player without a hoe so the next section starts from the same base.
        reset(srv, false);
        // Logged count: 2 per kind, plus 1 per replanting kind per pass, plus 1.
        HarvestSweep.LOG.info("[crops] {} cases", cases);
        FAIL[0] = bad.isEmpty() ? null : bad.toString();
    });
    report(s, "crops/every_row");
  }

  /** Creative takes everything without dropping anything; adventure is protected; spectator is ignored. */
  private static void modes(Script s) {
    s.server(srv -> {
      class_3218 l = srv.method_30002();
      class_3222 p = Scenarios.player(srv);
      StringBuilder bad = new StringBuilder();

      reset(srv, true);
      fresh(l);
      // Creative pass: the click must succeed and take all 21, with no item entity anywhere in
      // ALL, no wheat in the inventory and no hoe damage.
      p.method_7336(class_1934.field_9220);
      class_1269 r = Hook.decide(p, l, CLICK);
      Sweeps.finishAll(l);
      if (!r.method_23665() || taken(l) != 21)
        bad.append("creative took ").append(taken(l)).append(" (").append(r).append("); ");
      if (!l.method_18467(class_1542.class, ALL).isEmpty()
          || Scenarios.count(p, class_1802.field_8861) != 0)
        bad.append("creative got drops; ");
      if (p.method_6047().method_7919() != 0) bad.append("creative paid durability; ");

      reset(srv, true);
      fresh(l);
      p.method_7336(class_1934.field_9216);
      // Counters are snapshotted so that only deltas caused by this click are judged.
      int sweepsBefore = Sweeps.sweepsStarted, messagesBefore = Sweeps.messagesSent;
      class_1269 a = Hook.decide(p, l, CLICK);
      Sweeps.finishAll(l);
      // Adventure pass: no sweep, no crop and no durability, yet exactly one message with the
      // protected key, and the click still reports method_23665.
      if (Sweeps.sweepsStarted != sweepsBefore || taken(l) != 0 || p.method_6047().method_7919() != 0)
        bad.append("adventure sweep happened; ");
      if (Sweeps.messagesSent != messagesBefore + 1
          || !"harvestsweep.message.protected".equals(Sweeps.lastMessageKey))
        bad.append("adventure message ").append(Sweeps.lastMessageKey).append("; ");
      if (!a.method_23665()) bad.append("adventure result ").append(a).append("; ");

      // With an empty hand and cleared messages, a plain click on CLICK must leave the crop at age
      // 7, so adventure blocks single harvests too.
      p.method_6122(class_1268.field_5808, class_1799.field_8037);
      Sweeps.clearMessages(p);
      Hook.decide(p, l, CLICK);
      if (Scenarios.age(l, CLICK) != 7) bad.append("adventure single harvested; ");

      reset(srv, true);
      fresh(l);
      p.method_7336(class_1934.field_9219);
      messagesBefore = Sweeps.messagesSent;
      class_1269 sp = Hook.decide(p, l, CLICK);
      // Spectator pass: the result must be exactly field_5811, compared by identity, with nothing
      // taken and no message. No finishAll is needed because no wave may exist.
      if (sp != class_1269.field_5811 || taken(l) != 0 || Sweeps.messagesSent != messagesBefore)
        bad.append("spectator ").append(sp).append("; ");

      reset(srv, false);
      FAIL[0] = bad.isEmpty() ? null : bad.toString();
    });
    report(s, "modes/creative_adventure_spectator");
  }

  /** With block_drops off a sweep needs seeds from the inventory, refuses without them and drops nothing. */
  private static void drops(Script s) {
    s.server(srv -> {
      class_3218 l = srv.method_30002();
      class_3222 p = Scenarios.player(srv);
      StringBuilder bad = new StringBuilder();
      // Drops stay off for the whole step and are switched back on at its end.
      Scenarios.cmd(srv, "gamerule block_drops false");
      reset(srv, true);
      fresh(l);

      int sweepsBefore = Sweeps.sweepsStarted, messagesBefore = Sweeps.messagesSent;
      // reset emptied the inventory, so this first click has no seeds: no sweep, no damage, one
      // no_seed message, and the result still reports method_23665.
      class_1269 none = Hook.decide(p, l, CLICK);
      if (Sweeps.sweepsStarted != sweepsBefore || taken(l) != 0 || p.method_6047().method_7919() != 0)
        bad.append("sweep without seeds happened; ");
      if (Sweeps.messagesSent != messagesBefore + 1 || !"harvestsweep.message.no_seed".equals(Sweeps.lastMessageKey))
        bad.append("no-seed message ").append(Sweeps.lastMessageKey).append("; ");
      if (!none.method_23665()) bad.append("no-seed result ").append(none).append("; ");

      // Two stacks give 128 seeds. A sweep of 21 crops uses 21 of them, leaving 128 - 21 = 107,
      // the figure checked below.
      p.method_31548().method_7394(new class_1799(class_1802.field_8317, 64));
      p.method_31548().method_7394(new class_1799(class_1802.field_8317, 64));
      class_1269 ok = Hook.decide(p, l, CLICK);
      Sweeps.finishAll(l);
      if (Sweeps.sweepsStarted != sweepsBefore + 1 || taken(l) != 21)
        bad.append("retry with seeds took ").append(taken(l)).append(" (").append(ok).append("); ");
      if (Scenarios.count(p, class_1802.field_8317) != 107)
        bad.append("seeds left ").append(Scenarios.count(p, class_1802.field_8317)).append(", expected 107; ");
      // With drops off nothing may reach the ground or the inventory, and the sweep still costs
      // exactly 1 hoe damage.
      if (!l.method_18467(class_1542.class, ALL).isEmpty()
          || Scenarios.count(p, class_1802.field_8861) != 0)
        bad.append("drops with block_drops false; ");
      if (p.method_6047().method_7919() != 1)
        bad.append("durability ").append(p.method_6047().method_7919()).append("; ");

      reset(srv, false);
      // A single empty-handed click with no seeds must keep the crop ripe at age 7 while still
      // reporting method_23665.
      l.method_8652(Scenarios.CROP, Scenarios.ripeWheat(), 2);
      class_1269 single = Hook.decide(p, l, Scenarios.CROP);
      if (Scenarios.age(l, Scenarios.CROP) != 7 || !single.method_23665())
        bad.append("single without seeds took the crop (").append(Scenarios.age(l, Scenarios.CROP)).append("); ");

      Scenarios.cmd(srv, "gamerule block_drops true");
      reset(srv, false);
      FAIL[0] = bad.isEmpty() ? null : bad.toString();
    });
    report(s, "drops/block_drops_off");
  }

  /** A full inventory keeps the crops on the ground, and an owned drop belongs to its breaker. */
  private static void inventory(Script s) {
    // Item entities left by the sweep are kept across steps; the later probe reuses the first one.
    List<class_1542> left = new ArrayList<>();
    s.server(srv -> {
      class_3218 l = srv.method_30002();
      class_3222 p = Scenarios.player(srv);
      StringBuilder bad = new StringBuilder();
      reset(srv, true);
      fresh(l);
      // Fills slots 1 to 35 with full stacks of field_20412 and leaves slot 0 alone, so harvested
      // wheat has nowhere to go.
      for (int i = 1; i < 36; i++)
        p.method_31548().method_5447(i, new class_1799(class_1802.field_20412, 64));

      int messagesBefore = Sweeps.messagesSent;
      Hook.decide(p, l, CLICK);
      Sweeps.finishAll(l);
      // The sweep still takes all 21 crops, sends exactly one inventory_full message and puts no
      // wheat into the inventory; at least 10 wheat must lie on the ground.
      if (taken(l) != 21) bad.append("sweep took ").append(taken(l)).append("; ");
      if (Sweeps.messagesSent != messagesBefore + 1
          || !"harvestsweep.message.inventory_full".equals(Sweeps.lastMessageKey))
        bad.append("full messages ").append(Sweeps.messagesSent - messagesBefore).append(" last ")
            .append(Sweeps.lastMessageKey).append("; ");
      int wheat = ground(l, class_1802.field_8861);
      if (wheat < 10 || Scenarios.count(p, class_1802.field_8861) != 0)
        bad.append("wheat on ground ").append(wheat).append(", in inventory ")
            .append(Scenarios.count(p, class_1802.field_8861)).append("; ");
      left.addAll(l.method_18467(class_1542.class, ALL));
      // a drop still belongs to its breaker, so another player can't take it at once
      var fake = Platform.get().testFakePlayer(l);
      // When there is no fake player, the skip is recorded as passed with NO_FAKE instead of
      // failing.
      if (fake == null) {
        SelfTest.record("inventory/owned_item_refuses_others", true, NO_FAKE);
      } else {
        class_1542 probe = left.getFirst();
        int before = probe.method_6983().method_7947();
        // A touch that leaves the count unchanged means the item refused a player other than its
        // owner.
        probe.method_5694(fake);
        if (probe.method_6983().method_7947() != before)
          bad.append("another player took an owned item at once; ");
      }
      FAIL[0] = bad.isEmpty() ? null : bad.toString();
    });
    report(s, "inventory/full_message_and_drops_stay");

    // wait past the owner's hold on the drops, then another player may take them
    boolean[] skipped = {false};
    // Same entity as before, probed by a fake player 48 ticks later. It passes if the touch shrank
    // the stack or removed the entity.
    s.waitTicks(48).server(srv -> {
      class_3218 l = srv.method_30002();
      var fake = Platform.get().testFakePlayer(l);
      if (fake == null) {
        // FAIL stays null here, so the record below passes with NO_FAKE as its text.
        skipped[0] = true;
      } else {
        class_1542 probe = left.getFirst();
        int before = probe.method_6983().method_7947();
        probe.method_5694(fake);
        FAIL[0] = probe.method_6983().method_7947() >= before && !probe.method_31481()
            ? "owner not cleared after 48 ticks" : null;
      }
      reset(srv, false);
    });
    // Consumes FAIL like report does, but records directly so that a skipped probe shows NO_FAKE
    // rather than "ok".
    s.run(mc -> {
      String f = FAIL[0];
      FAIL[0] = null;
      SelfTest.record(
          "inventory/owner_cleared_after_40_ticks",
          f == null,
          f != null ? f : skipped[0] ? NO_FAKE : "ok");
    });
  }

  /** A frozen world holds the wave, stepping runs it, a slow rate still finishes. */
  private static void tick(Script s) {
    // state[0] holds the sweep count before the frozen click, state[1] the game time at the
    // slow-rate click, stored as an int.
    int[] state = new int[2];
    s.server(srv -> {
      class_3218 l = srv.method_30002();
      reset(srv, true);
      fresh(l);
      // The click is made after freezing, so the sweep must start but its wave must stay pending.
      Scenarios.cmd(srv, "tick freeze");
      state[0] = Sweeps.sweepsStarted;
      Hook.decide(Scenarios.player(srv), l, CLICK);
    }).waitTicks(15).server(srv -> {
      class_3218 l = srv.method_30002();
      String f = null;
      // After 15 ticks frozen there must be exactly one new sweep, nothing taken and exactly one
      // pending wave.
      if (Sweeps.sweepsStarted != state[0] + 1) f = "sweep did not start while frozen";
      else if (taken(l) != 0 || Sweeps.pendingWaves(l) != 1)
        f = "wave ran while frozen: taken " + taken(l) + ", pending " + Sweeps.pendingWaves(l);
      FAIL[0] = f;
      // The 12 stepped ticks must be enough to run the whole wave; the next step checks this after
      // waiting 20.
      Scenarios.cmd(srv, "tick step 12");
    });
    report(s, "tick/freeze_pauses_wave");

    s.waitTicks(20).server(srv -> {
      class_3218 l = srv.method_30002();
      // After stepping, all 21 crops must be taken and no wave left pending.
      FAIL[0] =
          taken(l) == 21 && Sweeps.pendingWaves(l) == 0
              ? null
              : "step did not run the wave: taken " + taken(l) + ", pending " + Sweeps.pendingWaves(l);
      Scenarios.cmd(srv, "tick unfreeze");

      reset(srv, true);
      fresh(l);
      // At tick rate 4 the wave must still finish within the 60-tick wait that follows.
      Scenarios.cmd(srv, "tick rate 4");
      Hook.decide(Scenarios.player(srv), l, CLICK);
      state[1] = (int) l.method_75260();
    });
    report(s, "tick/step_runs_wave");

    s.waitTicks(60).server(srv -> {
      class_3218 l = srv.method_30002();
      // Requires at least 6 game ticks to have passed since the click and the rate to read back as
      // 4.0. The rate is then put back to 20 so later sections run at normal speed.
      long game = l.method_75260() - state[1];
      String f = taken(l) == 21 && Sweeps.pendingWaves(l) == 0 ? null
          : "slow rate left the wave unfinished: taken " + taken(l) + ", pending "
              + Sweeps.pendingWaves(l);
      if (f == null && game < 6) f = "game time advanced only " + game + " ticks";
      if (f == null && l.method_54719().method_54748() != 4.0f)
        f = "tick rate is " + l.method_54719().method_54748();
      FAIL[0] = f;
      Scenarios.cmd(srv, "tick rate 20");
      reset(srv, false);
    });
    report(s, "tick/rate_runs_wave");
  }

  /** The file is always the full schema, array lengths are fixed, ranges clamp, bad files give defaults. */
  private static void config(Script s) {
    s.server(
        srv -> {
          StringBuilder bad = new StringBuilder();
          // The first file has a 5-element width, out-of-range numbers, an unknown arcOrigin, no
          // depth, no booleans and no version.
          Path file = Platform.get().configDir().resolve("harvestsweep.json");
          try {
            Files.writeString(
                file,
                "{\"width\":[4,9,0,2,100],\"cooldownTicks\":-5,\"maxCropsPerSweep\":999,"
                    + "\"arcOrigin\":\"banana\",\"yRange\":9,\"durabilityPerSweep\":50}");
            Scenarios.cmd(srv, "harvestsweep reload");
            Config c = Config.get();
            // By the listed expectations, 0 becomes 1, 100 becomes 9, 4 becomes 3 and 2 becomes 1,
            // and slots 5 and 6 read 3 and 9.
            if (c.width.length != 7 || c.width[5] != 3 || c.width[6] != 9 || c.width[0] != 3
                || c.width[1] != 9 || c.width[2] != 1 || c.width[3] != 1 || c.width[4] != 9)
              bad.append("widths ").append(Arrays.toString(c.width)).append("; ");
            if (!Arrays.equals(c.depth, new int[] {1, 2, 2, 3, 3, 1, 2}))
              bad.append("missing depth not defaulted ").append(Arrays.toString(c.depth)).append("; ");
            // Expected clamps: cooldownTicks -5 becomes 0, yRange 9 becomes 3, durabilityPerSweep
            // 50 becomes 10. maxCropsPerSweep is not checked.
            if (c.cooldownTicks != 0 || c.yRange != 3 || c.durabilityPerSweep != 10)
              bad.append("clamps ").append(c.cooldownTicks).append('/').append(c.yRange).append('/')
                  .append(c.durabilityPerSweep).append("; ");
            if (!"clicked".equals(c.arcOrigin)) bad.append("origin ").append(c.arcOrigin).append("; ");
            if (!c.single || !c.sweep || c.fakePlayers || !c.replantFromInventory)
              bad.append("missing booleans not defaulted; ");
            // The reload must rewrite the file with a "version": 1 entry, exactly with that
            // spacing, plus the keys that were missing.
            String disk = Files.readString(file);
            if (!disk.contains("\"version\": 1") || !disk.contains("\"single\"")
                || !disk.contains("\"depth\""))
              bad.append("file not rewritten with version and defaults; ");

            // A 2-element width and a 6-element depth must both fall back to their full 7-element
            // defaults.
            Files.writeString(file, "{\"version\":1,\"width\":[3,3],\"depth\":[9,9,9,9,9,9]}");
            Scenarios.cmd(srv, "harvestsweep reload");
            if (!Arrays.equals(Config.get().width, new int[] {3, 3, 5, 5, 7, 3, 3})
                || !Arrays.equals(Config.get().depth, new int[] {1, 2, 2, 3, 3, 1, 2}))
              bad.append("bad array lengths not defaulted; ");

            // Unparsable text must yield defaults, checked through cooldownTicks 10 and width[4]
            // 7.
            Files.writeString(file, "this is { not json");
            Scenarios.cmd(srv, "harvestsweep reload");
            if (Config.get().cooldownTicks != 10 || Config.get().width[4] != 7)
              bad.append("corrupt file did not give defaults; ");

            // The tuned cooldown must survive a reload; the unknown key and the non-numeric value
            // must leave it at 12. The final tune restores 10.
            Scenarios.cmd(srv, "harvestsweep tune cooldown 12");
            Scenarios.cmd(srv, "harvestsweep tune bogus 1");
            Scenarios.cmd(srv, "harvestsweep tune cooldown abc");
            Scenarios.cmd(srv, "harvestsweep reload");
            if (Config.get().cooldownTicks != 12) bad.append("tuned value lost on reload; ");
            Scenarios.cmd(srv, "harvestsweep tune cooldown 10");
          } catch (IOException e) {
            // Any read or write failure becomes the verdict text.
            bad.append(e);
          }
          FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
    report(s, "config/clamp_reload_merge");
  }

  /** An advancement only on a full sweep, matching sounds, deduped already-claimed feedback, expiring cooldown. */
  private static void feedback(Script s) {
    s.server(srv -> {
      class_3218 l = srv.method_30002();
      class_3222 p = Scenarios.player(srv);
      StringBuilder bad = new StringBuilder();
      // Without the advancement the verdict is set and the step returns early, skipping every
      // later check in it.
      var holder = srv.method_3851().method_12896(HarvestSweep.id("clean_sweep"));
      if (holder == null) {
        FAIL[0] = "advancement harvestsweep:clean_sweep not loaded";
        return;
      }
      // Revoking first keeps a grant left by an earlier run from passing the grant check.
      Scenarios.cmd(
          srv, "advancement revoke " + p.method_5820() + " only harvestsweep:clean_sweep");

      reset(srv, false);
      l.method_8652(Scenarios.CROP, Scenarios.ripeWheat(), 2);
      Hook.decide(p, l, Scenarios.CROP);
      if (p.method_14236().method_12882(holder).method_740())
        bad.append("single harvest granted Clean Sweep; ");

      reset(srv, true);
      fresh(l);
      // Counters are zeroed so that only this sweep is counted. The 21 crops sit in 7 x columns by
      // 3 z rows, and 7 break sounds are expected, not 21.
      Sweeps.gameEvents = 0;
      Sweeps.breakSounds = 0;
      Sweeps.sweepSounds = 0;
      Hook.decide(p, l, CLICK);
      Sweeps.finishAll(l);
      if (taken(l) != 21) bad.append("took ").append(taken(l)).append("; ");
      if (Sweeps.sweepSounds != 1) bad.append(Sweeps.sweepSounds).append(" sweep sounds; ");
      if (Sweeps.gameEvents != 1) bad.append(Sweeps.gameEvents).append(" game events for one sweep; ");
      if (Sweeps.breakSounds != 7)
        bad.append(Sweeps.breakSounds).append(" break sounds for 21 crops, expected 7; ");
      if (!p.method_14236().method_12882(holder).method_740())
        bad.append("Clean Sweep not granted; ");

      // The first click starts a sweep whose wave is left pending. After the cooldown is cleared,
      // two more clicks on those claimed crops must start nothing and send one nothing_ripe
      // message, not two.
      reset(srv, true);
      fresh(l);
      Hook.decide(p, l, CLICK);
      Sweeps.clearCooldown(p);
      int sweepsBefore = Sweeps.sweepsStarted, messagesBefore = Sweeps.messagesSent;
      Hook.decide(p, l, CLICK);
      Hook.decide(p, l, CLICK);
      if (Sweeps.sweepsStarted != sweepsBefore)
        bad.append("second sweep started on claimed crops; ");
      if (Sweeps.messagesSent != messagesBefore + 1
          || !"harvestsweep.message.nothing_ripe".equals(Sweeps.lastMessageKey))
        bad.append("nothing-ripe messages ").append(Sweeps.messagesSent - messagesBefore).append(" last ")
            .append(Sweeps.lastMessageKey).append("; ");
      Sweeps.finishAll(l);
      // The last message must be a class_2588 whose method_48323 is non-null; the pattern variable
      // tc exists only for that check.
      if (Sweeps.lastMessage == null
          || !(Sweeps.lastMessage.method_10851() instanceof class_2588 tc)
          || tc.method_48323() == null)
        bad.append("message has no fallback text; ");

      // loaders without a FakePlayer class skip the fake player checks
      var fake = Platform.get().testFakePlayer(l);
      // Without a fake player the skip is recorded as passed; otherwise fakePlayer adds its
      // failures to bad.
      if (fake == null) SelfTest.record("feedback/fake_player", true, NO_FAKE);
      else fakePlayer(l, fake, bad);

      reset(srv, false);
      FAIL[0] = bad.isEmpty() ? null : bad.toString();
    });
    report(s, "feedback/sounds_event_advancement_messages_fakeplayer");

    int[] started = new int[1];
    s.server(srv -> {
      class_3218 l = srv.method_30002();
      reset(srv, true);
      fresh(l);
      // The cooldown from this sweep is left in place on purpose. The replanted field is clicked
      // again at (0, 101, 4), which must return method_23665 without starting a sweep, and the hoe
      // must still show only 1 damage.
      started[0] = Sweeps.sweepsStarted;
      Hook.decide(Scenarios.player(srv), l, CLICK);
      Sweeps.finishAll(l);
      fresh(l);
      class_1269 again = Hook.decide(Scenarios.player(srv), l, new class_2338(0, 101, 4));
      String f = null;
      if (Sweeps.sweepsStarted != started[0] + 1 || !again.method_23665())
        f = "cooldown: second sweep result " + again + ", started " + (Sweeps.sweepsStarted - started[0]);
      else if (Scenarios.player(srv).method_6047().method_7919() != 1)
        f = "cooldown: durability " + Scenarios.player(srv).method_6047().method_7919();
      FAIL[0] = f;
    });
    report(s, "feedback/cooldown_blocks");

    s.waitTicks(14).server(srv -> {
      class_3218 l = srv.method_30002();
      // After 14 ticks, more than the default cooldownTicks of 10 checked in config, the same
      // click must start a second sweep, giving started + 2.
      Hook.decide(Scenarios.player(srv), l, new class_2338(0, 101, 4));
      Sweeps.finishAll(l);
      FAIL[0] =
          Sweeps.sweepsStarted == started[0] + 2 ? null : "no sweep after the cooldown";
      reset(srv, false);
    });
    report(s, "feedback/cooldown_expires");
  }

  private static void fakePlayer(
      class_3218 l, class_3222 fake, StringBuilder bad) {
    // Mutates the loaded config object and sets fakePlayers back to false at the end, so later
    // sections see the default.
    Config cfg = Config.get();
    fake.method_5814(0.5, 101, -0.5);
    fake.method_7336(class_1934.field_9215);
    l.method_8652(Scenarios.CROP, Scenarios.ripeWheat(), 2);
    fake.method_6122(class_1268.field_5808, class_1799.field_8037);
    // With fakePlayers false, an empty-handed click must return exactly field_5811 and leave the
    // crop ripe.
    if (Hook.decide(fake, l, Scenarios.CROP) != class_1269.field_5811
        || Scenarios.age(l, Scenarios.CROP) != 7)
      bad.append("fake player harvested with fakePlayers off; ");
    cfg.fakePlayers = true;
    fresh(l);
    fake.method_6122(class_1268.field_5808, hoe());
    // With fakePlayers true and a hoe, the fake player gets only a single harvest: CROP goes to
    // age 0 while its method_10078 neighbour stays at age 7.
    class_1269 fr = Hook.decide(fake, l, Scenarios.CROP);
    Sweeps.finishAll(l);
    if (!fr.method_23665() || Scenarios.age(l, Scenarios.CROP) != 0
        || Scenarios.age(l, Scenarios.CROP.method_10078()) != 7)
      bad.append("fake player on: single expected, got ").append(fr).append(" east ")
          .append(Scenarios.age(l, Scenarios.CROP.method_10078())).append("; ");
    cfg.fakePlayers = false;
    fake.method_6122(class_1268.field_5808, class_1799.field_8037);
  }

  /**
   * Twenty concurrent sweeps with a netherite hoe on a 50 by 50 ripe wheat field, timed per tick
   * over several rounds after a few warm-up rounds; the worst measured wave tick must stay within
   * 4 ms.
   */
  private static void perf20(Script s) {
    // Holds one worst-tick value in milliseconds per measured round; with 8 rounds and 3 warm-ups,
    // 5 values are kept.
    List<Double> maxes = new ArrayList<>();
    int rounds = 8;
    int warm = 3;
    s
        // force-load the chunks under the perf field and wait until its corners are loaded
        .server(srv -> Scenarios.cmd(srv, "forceload add -32 32 32 96"))
        .until(
            "perf field chunks",
            1200,
            mc -> {
              // Polls up to 1200 times until all four corners at FX0 / FX0 + SIZE and FZ0 / FZ0 +
              // SIZE report loaded; those corners lie inside the forced area of -32..32 by 32..96.
              class_3218 l = mc.method_1576().method_30002();
              for (int[] c : new int[][] {{FX0, FZ0}, {FX0 + SIZE, FZ0}, {FX0, FZ0 + SIZE}, {FX0 + SIZE, FZ0 + SIZE}})
                if (!l.method_22340(new class_2338(c[0], 100, c[1]))) return false;
              return true;
            })
        .server(srv -> {
          // Rebuilds a 66 by 66 area, x -33..32 and z 32..97, around the field, so leftovers from
          // earlier runs cannot change the crop count.
          class_3218 l = srv.method_30002();
          class_2338.class_2339 m = new class_2338.class_2339();
          for (int x = -33; x < 33; x++)
            for (int z = 32; z < 98; z++) {
              l.method_8652(m.method_10103(x, 99, z), class_2246.field_10340.method_9564(), 2);
              // Farmland goes only under the 50 by 50 field; its margin gets field_10340 at y100
              // as well.
              boolean field = x >= FX0 && x < FX0 + SIZE && z >= FZ0 && z < FZ0 + SIZE;
              l.method_8652(
                  m.method_10103(x, 100, z),
                  field ? Scenarios.farmland() : class_2246.field_10340.method_9564(),
                  2);
              // Clears y101..103 on every column, so the field starts without crops until each
              // round plants it.
              for (int y = 101; y <= 103; y++)
                l.method_8652(m.method_10103(x, y, z), class_2246.field_10124.method_9564(), 2);
            }
        })
        .waitTicks(40);

    for (int r = 0; r < rounds; r++) {
      int round = r;
      s.server(srv -> {
        class_3218 l = srv.method_30002();
        class_3222 p = Scenarios.player(srv);
        Scenarios.clean(l);
        p.method_7336(class_1934.field_9215);
        // With drops off, each sweep pays in seeds. Slots 1 to 8 hold 8 × 64 = 512, more than the
        // 20 × 21 = 420 needed.
        Scenarios.cmd(srv, "gamerule block_drops false");
        p.method_31548().method_5448();
        p.method_6122(class_1268.field_5808, hoe());
        for (int i = 1; i < 9; i++)
          p.method_31548().method_5447(i, new class_1799(class_1802.field_8317, 64));

        class_2338.class_2339 m = new class_2338.class_2339();
        // The whole field is replanted ripe every round, 2500 crops, so each round sweeps the same
        // field.
        for (int x = FX0; x < FX0 + SIZE; x++)
          for (int z = FZ0; z < FZ0 + SIZE; z++) l.method_8652(m.method_10103(x, 101, z), Scenarios.ripeWheat(), 2);

        int before = Sweeps.sweepsStarted;
        for (int i = 0; i < 20; i++) {
          // Lays out a 5 by 4 grid: sx runs -20, -11, -2, 7, 16 and sz runs 44, 55, 66, 77; for
          // example i = 7 gives (-2, 55). The 9 and 11 block spacing keeps the sweeps apart, which
          // the final count of 20 × 21 relies on.
          int sx = -20 + (i % 5) * 9, sz = 44 + (i / 5) * 11;
          p.field_13987.method_14363(sx + 0.5, 101, sz - 1.5, 0, 35);
          // Cooldown and hoe are renewed before each click, so all 20 clicks can start sweeps from
          // one player.
          Sweeps.clearCooldown(p);
          p.method_6122(class_1268.field_5808, hoe());
          Hook.decide(p, l, new class_2338(sx, 101, sz));
        }
        // A wrong pending count overwrites a wrong start count, so only the later failure is
        // reported.
        if (Sweeps.sweepsStarted - before != 20)
          FAIL[0] = "only " + (Sweeps.sweepsStarted - before) + " of 20 sweeps started";
        if (Sweeps.pendingWaves(l) != 20) FAIL[0] = "pending waves " + Sweeps.pendingWaves(l);
        // Timing counters are zeroed after the clicks, so only wave ticks over the next 14 ticks
        // are measured.
        Sweeps.maxWaveNanos = 0;
        Sweeps.totalWaveNanos = 0;
        Sweeps.waveTicks = 0;
      }).waitTicks(14).server(srv -> {
        class_3218 l = srv.method_30002();
        // the first rounds only warm up and are not measured
        if (round >= warm) maxes.add(Sweeps.maxWaveNanos / 1_000_000.0);
        // Divides nanoseconds by 1,000,000 to get milliseconds; for example 2,500,000 ns logs as
        // 2.5 ms.
        HarvestSweep.LOG.info(
            "[perf20] round {} max tick {} ms, wave ticks {}, pending {}",
            round,
            Sweeps.maxWaveNanos / 1_000_000.0,
            Sweeps.waveTicks,
            Sweeps.pendingWaves(l));
        // Keeps an earlier failure message instead of overwriting it.
        if (Sweeps.pendingWaves(l) != 0 && FAIL[0] == null)
          FAIL[0] = "waves still pending after 14 ticks";

        // Only the final round restores drops and counts age-0 crops. Because each round replants
        // the field, this count reflects the final round alone and must equal 420.
        if (round == rounds - 1) {
          Scenarios.cmd(srv, "gamerule block_drops true");
          reset(srv, false);
          int cropsGone = 0;
          for (int x = FX0; x < FX0 + SIZE; x++)
            for (int z = FZ0; z < FZ0 + SIZE; z++)
              if (Scenarios.age(l, new class_2338(x, 101, z)) == 0) cropsGone++;
          if (cropsGone != 20 * 21 && FAIL[0] == null)
            FAIL[0] = "harvested " + cropsGone + " crops, expected " + (20 * 21);
        }
      });
    }
    s.server(
        srv -> {
          // After sorting ascending, worst is the largest value and median is the element at
          // size/2: with 5 values, index 2. With no values, both are 99, which fails the 4.0
          // limit.
          maxes.sort(null);
          double worst = maxes.isEmpty() ? 99 : maxes.getLast();
          double median = maxes.isEmpty() ? 99 : maxes.get(maxes.size() / 2);
          String f = FAIL[0];
          FAIL[0] = null;
          SelfTest.record(
              "perf20/twenty_sweepers_ms_per_tick",
              f == null && worst <= 4.0,
              String.format(
                  "20 concurrent netherite waves (420 crops), worst tick median %.3f ms, "
                      + "max %.3f ms over %d rounds (limit 4.0)%s",
                  median, worst, maxes.size(), f == null ? "" : "; " + f));
        });
  }
}
