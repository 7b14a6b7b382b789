package com.valterix.merchantapp.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.Offer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A page of BusinessMembers (code 36) as MembersPresenter hands it to the list, and the member
 * row as the detail screen gets it back from its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersPresenterTest {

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
        presenter = new MembersPresenter(new MembersDataSource(), recorder.as(MembersView.class));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pageOfMembersBecomesRowsWithServerTotal() {
        presenter.onResponse(PAGE, 36);

        Object[] shown = recorder.last("showMembers");
        List<ItemGroup> rows = (List<ItemGroup>) shown[0];
        // The member without optional data can't be read and is left out.
        assertEquals(1, rows.size());
        assertEquals(25, shown[1]);
        assertEquals(1, recorder.count("clearMembers"));

        Offer member = rows.get(0).getHeader();
        assertEquals(41, member.getStartTime());
        assertEquals(120, member.getCount());
        assertEquals(5.5, member.getPrice(), 0.001);
        assertTrue(member.isActive());
        assertFalse(member.isArchived());
        assertEquals("Last Visited: 2 days ago", presenter.getLastVisitedText(member));
        assertEquals("Birthday", rows.get(0).getItems().get(0).getLabel());
        assertEquals("june 4", rows.get(0).getItems().get(0).getValue());

        // The next page is appended, not swapped in.
        presenter.onResponse(PAGE, 36);
        assertEquals(1, recorder.count("clearMembers"));
        assertEquals(2, recorder.count("showMembers"));
    }

    @Test
    public void failedAnswerShowsServerMessageAndEmptyState() {
        presenter.onResponse("{\"success\":false,\"message\":\"Unknown merchant\",\"results\":[]}", 36);

        assertEquals("Unknown merchant", recorder.last("showError")[0]);
        assertEquals(1, recorder.count("showEmptyState"));
        assertEquals(0, recorder.count("showMembers"));
        assertEquals(1, recorder.count("stopRefreshing"));
    }

    @Test
    public void memberRowSurvivesParcellingIntoDetailArguments() {
        presenter.onResponse(PAGE, 36);
        @SuppressWarnings("unchecked")
        ItemGroup row = ((List<ItemGroup>) recorder.last("showMembers")[0]).get(0);

        Bundle args = new Bundle();
        args.putParcelable("memberData", row);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(ItemGroup.class.getClassLoader());
        parcel.recycle();

        ItemGroup copy = restored.getParcelable("memberData");
        assertEquals("Ann Lee", copy.getHeader().getName());
        assertEquals("2 days ago", copy.getHeader().getNote());
        assertEquals(120, copy.getHeader().getCount());
        assertEquals(41, copy.getHeader().getStartTime());
        assertTrue(copy.getHeader().isActive());
        assertEquals("Birthday", copy.getItems().get(0).getLabel());
        assertEquals("june 4", copy.getItems().get(0).getValue());
    }
}
