/*
 * Drives PatternHelper's setting flow step by step. A three-cell drawing is refused, and a valid
 * first drawing is only held, with nothing saved yet. A differing repeat starts over, and a
 * matching repeat finishes and saves the cells under gesture_pattern.
 */
package com.jalrolio.common;

import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.pattern.PatternHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatternHelperTest {
    private static final List<Integer> RIGHT = Arrays.asList(0, 1, 2, 5), OTHER = Arrays.asList(0, 3, 6, 7);

    @Test
    public void settingNeedsFourPointsDrawnTwiceAlikeThenSaves() {
        PatternHelper helper = new PatternHelper();
        helper.validateForSetting(Arrays.asList(0, 1, 2));
        assertFalse(helper.isOk());
        helper.validateForSetting(RIGHT);
        assertTrue(helper.isOk() && !helper.isFinish());
        helper.validateForSetting(OTHER); // mismatch: starts over
        assertFalse(helper.isOk() || helper.isFinish());
        // This counts as a fresh first drawing, because the mismatch just before it dropped RIGHT.
        helper.validateForSetting(OTHER);
        assertTrue(helper.isOk() && !helper.isFinish());
        assertEquals("", SPUtils.getInstance().getString("gesture_pattern"));
        helper.validateForSetting(OTHER);
        assertTrue(helper.isOk() && helper.isFinish());
        // The cells are stored in drawing order, joined by commas.
        assertEquals("0,3,6,7", SPUtils.getInstance().getString("gesture_pattern"));
    }
}
