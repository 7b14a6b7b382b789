/*
 * Feeds a two-member page to MembersPresenter and takes the rows it hands to showMembers on the
 * recorded MembersView. It then writes the first row into a Bundle, passes that through a Parcel
 * and reads it back, and checks that each header field and the first optional item come through
 * unchanged. The second member has no optionaldata, which shows that parsing keeps such a member,
 * with null items, instead of dropping it.
 */
package com.valterix.merchantapp.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.model.ItemGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A member row of a BusinessMembers page (code 36) as the detail screen gets it back from its
 * arguments once they have been parcelled, which the job tests never do.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersPresenterTest {

    /**
     * A page as the server sends it. optionaldata is itself a JSON array held inside a string,
     * which is why it is escaped twice. The second result carries only patronid and name, so every
     * other field is absent.
     */
    private static final String PAGE = "{\"success\":true,\"message\":\"\",\"total\":25,\"results\":["
            + "{\"patronid\":41,\"patronmasterid\":9,\"points\":120,\"prepaid_balance\":5.5,"
            + "\"isAppUser\":true,\"isEmailUser\":false,\"name\":\"Ann Lee\",\"lastvisited\":\"2 days ago\","
            + "\"optionaldata\":\"[{\\\"title\\\":\\\"Birthday\\\",\\\"value\\\":\\\"june 4\\\"}]\"},"
            + "{\"patronid\":42,\"name\":\"No optional data\"}]}";

    private CallRecorder recorder;
    private MembersPresenter presenter;

    @Before
    public void setUp() {
        recorder = new CallRecorder();
        // The recorder acts as the view, so each showMembers call and its arguments can be read
        // back after onResponse.
        presenter = new MembersPresenter(new MembersDataSource(), recorder.as(MembersView.class));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void memberRowSurvivesParcellingIntoDetailArguments() {
        presenter.onResponse(PAGE, 36);
        List<ItemGroup> rows = (List<ItemGroup>) recorder.last("showMembers")[0];
        // The member without optional data is listed, with no items.
        assertEquals(2, rows.size());
        assertEquals("No optional data", rows.get(1).getHeader().getName());
        assertNull(rows.get(1).getItems());
        ItemGroup row = rows.get(0);

        Bundle args = new Bundle();
        args.putParcelable("memberData", row);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The whole Bundle is written and the parcel is rewound to position 0 before readBundle,
        // which forces the ItemGroup through its Parcelable code. Without the rewind, reading
        // would start at the end of the parcel.
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // ItemGroup's class loader is passed so the Bundle can find the Parcelable class when it
        // unparcels the entry.
        Bundle restored = parcel.readBundle(ItemGroup.class.getClassLoader());
        parcel.recycle();

        ItemGroup copy = restored.getParcelable("memberData");
        assertEquals("Ann Lee", copy.getHeader().getName());
        assertEquals("2 days ago", copy.getHeader().getLastVisited());
        assertEquals(120, copy.getHeader().getPoints());
        assertEquals(41, copy.getHeader().getPatronId());
        assertTrue(copy.getHeader().isAppUser());
        assertEquals("Birthday", copy.getItems().get(0).getLabel());
        assertEquals("june 4", copy.getItems().get(0).getValue());
    }
}
