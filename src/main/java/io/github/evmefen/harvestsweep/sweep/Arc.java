package io.github.evmefen.harvestsweep.sweep;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * Pure geometry of the planar swing: which positions form the ribbon in front
 * of the player, in which order the blade reaches them, and when (in ticks) the
 * hoe passes each one. One forward direction for the whole ribbon (player
 * facing snapped to 45deg).
 */
public final class Arc {
	private Arc() {
	}

	/** Block coordinates plus sideways (u) and depth (v) offsets of one cell. */
	public record Cell(int x, int z, double u, double v) {
	}

	/** Snap a yaw to the nearest of the eight horizontal 45deg directions. */
	public static int snap(float yawDegrees) {
		// Yaw 100 gives 2.22, rounded to 2, forward (-1,0). Yaw -90 gives -2, which floorMod turns
		// into 6, forward (1,0).
		return Math.floorMod(Math.round(yawDegrees / 45), 8);
	}

	/** Forward step for a snapped direction (indexed by snap()'s output). */
	private static final int[][] FORWARD = {{0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}};

	public static int forwardX(int dir) {
		return FORWARD[dir][0];
	}

	public static int forwardZ(int dir) {
		return FORWARD[dir][1];
	}

	/**
	 * Cells of the ribbon: u = signed sideways, v = depth into the ribbon. Returns
	 * cells ordered u ascending, descending when fromRight; ties broken by v
	 * ascending (base row first).
	 *
	 * Depth runs from vOffset to vOffset+depth-1, so vOffset 0 starts the ribbon
	 * at the origin and a negative vOffset pulls it back by |vOffset| rows.
	 */
	public static List<Cell> cells(int dir, int width, int depth, int ox, int oz, int vOffset, boolean fromRight) {
		int fx = FORWARD[dir][0], fz = FORWARD[dir][1];
		// Diagonal steps have length 1.414. Normalising keeps u and v in block units.
		double len = Math.sqrt(fx * fx + fz * fz);
		double fnx = fx / len, fnz = fz / len;
		double rnx = -fnz, rnz = fnx; // player's right
		// Square search area around the origin. Cells outside it are never returned.
		int reach = Math.max(width, depth) + 2;
		List<Cell> out = new ArrayList<>();
		for (int dx = -reach; dx <= reach; dx++) {
			for (int dz = -reach; dz <= reach; dz++) {
				double u = dx * rnx + dz * rnz;
				double v = dx * fnx + dz * fnz;
				// Width 3 straight keeps u in {-1,0,1}. Width 2 straight keeps only u=0. Width 3
				// diagonal keeps five columns at multiples of 0.707. vOffset 0 with depth 2 keeps
				// v in [-0.5,1.5), rows 0 and 1.
				if (Math.abs(u) < width / 2.0 && v >= vOffset - 0.5 && v < vOffset + depth - 0.5)
					out.add(new Cell(ox + dx, oz + dz, u, v));
			}
		}
		// round u so mathematically equal columns don't jitter by float error
		Comparator<Cell> byU = Comparator.comparingDouble(c -> Math.round(c.u() * 1e6) / 1e6);
		if (fromRight) byU = byU.reversed();
		out.sort(byU.thenComparingDouble(Cell::v));
		return out;
	}

	/**
	 * The y to swing at: the clicked y if ripe, otherwise the nearest ripe y within
	 * yRange, checking above before below at each distance. Returns
	 * Integer.MIN_VALUE when nothing is ripe.
	 */
	public static int pickY(int clickedY, int yRange, IntPredicate ripeAt) {
		if (ripeAt.test(clickedY)) return clickedY;
		// With yRange 0, only clickedY is checked.
		for (int d = 1; d <= yRange; d++) {
			if (ripeAt.test(clickedY + d)) return clickedY + d;
			if (ripeAt.test(clickedY - d)) return clickedY - d;
		}
		// MIN_VALUE never comes from a real y and signals that nothing is ripe.
		return Integer.MIN_VALUE;
	}

	/** Column index per cell; same rounding of u as in cells(). */
	public static int[] columnIndex(List<Cell> ordered) {
		int[] idx = new int[ordered.size()];
		int col = -1;
		long last = Long.MIN_VALUE;
		for (int i = 0; i < ordered.size(); i++) {
			// The input must already be sorted by rounded u, as cells() returns it. Otherwise one
			// column gets several indices.
			long key = Math.round(ordered.get(i).u() * 1e6);
			if (key != last) {
				col++;
				last = key;
			}
			idx[i] = col;
		}
		return idx;
	}

	// ---- timing: all ticks are offsets from the click.

	/** Contact tick for a swing of this length, at least 1. */
	public static int contactTick(int swingTicks, double strikeStart) {
		// Swing 6 with strikeStart 0.4 gives 2.4, rounded to 2. strikeStart 0 is raised to 1.
		return Math.max(1, (int) Math.round(swingTicks * strikeStart));
	}

	/** Whole wave length: contact through the end of the strike, at least 3. */
	public static int waveTicks(int swingTicks, double strikeStart, double strikeEnd) {
		int c = contactTick(swingTicks, strikeStart);
		int end = (int) Math.round(swingTicks * strikeEnd);
		// Swing 6 with strike 0.4..0.9 gives contact 2 and end 5, so 4 ticks.
		return Math.max(3, end - c + 1);
	}

	/**
	 * Tick at which the blade reaches a column: contact plus the column's share
	 * of the wave, columns spread evenly from first to last tick.
	 */
	public static int columnTick(int swingTicks, double strikeStart, double strikeEnd, int col, int columns) {
		int c = contactTick(swingTicks, strikeStart);
		int len = waveTicks(swingTicks, strikeStart, strikeEnd);
		// A single column strikes at contact, which also avoids dividing by zero.
		if (columns <= 1) return c;
		// Five columns over len 4 give offsets 0, 1, 2, 2, 3. The last column always lands on
		// contact+len-1.
		return c + (int) Math.round((double) col * (len - 1) / (columns - 1));
	}
}
