package com.norvefen.app.hlmt360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvefen.app.hlmt360.Utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppUtils.checkResponse, which every reply passes before a screen parses it: only a JSON object or array goes on. */
@RunWith(RobolectricTestRunner.class)
public class CheckResponseTest {

    @Test
    public void jsonRepliesGoOnAndAnythingElseStops() {
        assertTrue(AppUtils.checkResponse("T", "{\"error\":0}"));
        assertTrue(AppUtils.checkResponse("T", " [1,2]"));
        assertFalse(AppUtils.checkResponse("T", null));
        assertFalse(AppUtils.checkResponse("T", ""));
        assertFalse(AppUtils.checkResponse("T", "HTTP 401"));
        assertFalse(AppUtils.checkResponse("T", "failed to connect to /127.0.0.1"));
    }
}
