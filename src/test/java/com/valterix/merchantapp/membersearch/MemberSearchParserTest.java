/*
 * Runs MemberSearchParser directly on a two-member JSON array. It checks that a member without
 * optionaldata is still returned, with null items, and that the other member's string-encoded
 * optional data becomes an item.
 */
package com.valterix.merchantapp.membersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valterix.merchantapp.model.ItemGroup;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search results whose members may have no optional data, which the stand-in never sends. */
@RunWith(RobolectricTestRunner.class)
public class MemberSearchParserTest {

    @Test
    public void aMemberWithoutOptionalDataIsStillFound() throws Exception {
        // The first member's optionaldata is a JSON array inside a string, so it is escaped twice.
        List<ItemGroup> members = new MemberSearchParser().parseMembers(new JSONArray("["
                + "{\"patronid\":41,\"name\":\"Ann Lee\",\"optionaldata\":\"[{\\\"title\\\":\\\"Birthday\\\",\\\"value\\\":\\\"june 4\\\"}]\"},"
                + "{\"patronid\":42,\"name\":\"No optional data\"}]"));
        assertEquals(2, members.size());
        assertEquals("june 4", members.get(0).getItems().get(0).getValue());
        assertEquals("No optional data", members.get(1).getHeader().getName());
        assertNull(members.get(1).getItems());
    }
}
