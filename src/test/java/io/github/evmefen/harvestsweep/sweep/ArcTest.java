/*
 * Checks Arc's static geometry and timing against small hand-worked cases: yaw snapping, a band's
 * cells and column order, height choice and the ticks at which columns fire.
 */
package io.github.evmefen.harvestsweep.sweep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The arc geometry, the wave's order and its timing. */
class ArcTest {
    @Test
    void yawSnapsToEightDirections() {
        // These fit yaw / 45 rounded and wrapped modulo 8: 100 gives 2.2, which becomes 2; 350
        // gives 7.8, which rounds to 8 and wraps to 0; -90 gives -2, which wraps to 6.
        assertEquals(0, Arc.snap(10));
        assertEquals(2, Arc.snap(100));
        assertEquals(6, Arc.snap(-90));
        assertEquals(0, Arc.snap(350));
    }

    @Test
    void straightBandIsWidthByDepthOrderedByColumnFromTheBladeSide() {
        List<Arc.Cell> cells = Arc.cells(0, 3, 2, 10, 20, 0, false);
        assertEquals(6, cells.size());
        // facing +z, the player's right is -x: u ascends from +x to -x, base row first
        assertEquals(new Arc.Cell(11, 20, -1.0, 0.0), cells.get(0));
        assertEquals(new Arc.Cell(11, 21, -1.0, 1.0), cells.get(1));
        // Cells (11, 20) and then (11, 21) show each column listing its rows before the next
        // column starts, and x = 9 closes the band at u = 1.
        assertEquals(new Arc.Cell(9, 21, 1.0, 1.0), cells.get(5));
        // With true as the last argument the column order is reversed, so the last cell sits at x
        // 11 instead of 9.
        assertEquals(11, Arc.cells(0, 3, 2, 10, 20, 0, true).get(5).x());
        assertArrayEquals(new int[] {0, 0, 1, 1, 2, 2}, Arc.columnIndex(cells));
    }

    @Test
    void evenWidthKeepsTheCentreColumnAndOffsetPullsTheBandForward() {
        assertEquals(1, Arc.cells(0, 2, 1, 0, 0, 0, false).size());
        List<Arc.Cell> fromFeet = Arc.cells(0, 1, 2, 0, 0, 1, false);
        assertEquals(List.of(1, 2), fromFeet.stream().map(Arc.Cell::z).toList());
        int[] diagonal = Arc.columnIndex(Arc.cells(1, 3, 2, 0, 0, 0, false));
        assertEquals(5, diagonal[diagonal.length - 1] + 1);
    }

    @Test
    void pickYPrefersClickedThenAboveThenBelow() {
        assertEquals(64, Arc.pickY(64, 1, y -> true));
        assertEquals(65, Arc.pickY(64, 1, y -> y != 64));
        assertEquals(63, Arc.pickY(64, 1, y -> y == 63));
        // With a range of 0 only 64 is tried, so the match at 65 is never reached and
        // Integer.MIN_VALUE marks that no height fits.
        assertEquals(Integer.MIN_VALUE, Arc.pickY(64, 0, y -> y == 65));
    }

    @Test
    void columnsSpreadEvenlyFromContactOverTheStrike() {
        assertEquals(2, Arc.contactTick(6, 0.4));
        assertEquals(1, Arc.contactTick(6, 0.0));
        assertEquals(3, Arc.waveTicks(6, 0.4, 0.5));
        assertEquals(4, Arc.waveTicks(6, 0.4, 0.9));
        int[] ticks = new int[5];
        for (int c = 0; c < 5; c++) ticks[c] = Arc.columnTick(6, 0.4, 0.9, c, 5);
        // Contact at tick 2 and a 4-tick wave give ticks 2 to 5, and the values match 2 + round(c
        // × 3 / 4): 0, 0.75, 1.5, 2.25 and 3 become 0, 1, 2, 2 and 3.
        assertArrayEquals(new int[] {2, 3, 4, 4, 5}, ticks);
        assertEquals(2, Arc.columnTick(6, 0.4, 0.9, 0, 1));
    }
}
