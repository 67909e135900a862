/*
 * Checks the JSON helpers reached through BaseEntity and User, and how CheckSchoolListAdapter
 * manages its list. The tests run under Robolectric so that the adapter can build real Android
 * views. The input strings use unquoted names and single quotes, so the tests rely on parsing that
 * accepts those forms.
 */
package com.selrevik.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrevik.adapter.CheckSchoolListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {

    @Test
    public void jsonHelpersGiveNullForBadJsonAndReadLists() {
        // Malformed JSON must give null rather than throw. The same holds for the list helper on a
        // cut-off array below.
        assertNull(User.parseToT("{not json", User.class));
        assertEquals("7", User.parseToT("{user_id:'7'}", User.class).getUser_id());
        List<SchoolBean> list = BaseEntity.parseToList("[{schoolName:'A'},{schoolName:'B'}]", new TypeToken<List<SchoolBean>>() {
        }.getType());
        assertEquals("B", list.get(1).getSchoolName());
        assertNull(BaseEntity.jsonArrayToJava("[1,", new TypeToken<List<SchoolBean>>() {
        }.getType()));
        // The expected text has only schoolName in each object, so no other SchoolBean field may
        // appear in the output.
        assertEquals("[{\"schoolName\":\"A\"},{\"schoolName\":\"B\"}]", BaseEntity.getJsonStringByList(list));
    }

    @Test
    public void adapterKeepsItsOwnListAndShowsSchoolNames() {
        Gson gson = new Gson();
        // A mutable copy, so the test can clear the caller's list after handing it over.
        List<SchoolBean> schools = new ArrayList<>(Arrays.asList(gson.fromJson("{schoolName:'A'}", SchoolBean.class),
                gson.fromJson("{schoolName:'B'}", SchoolBean.class)));
        CheckSchoolListAdapter adapter = new CheckSchoolListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(schools);
        // After the caller clears its own list, the count must still be 2, so the adapter has to
        // keep its own list.
        schools.clear();
        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("B", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        adapter.addItems(Arrays.asList(gson.fromJson("{schoolName:'C'}", SchoolBean.class)));
        // After C is added and index 0 (A) is removed, the list is B, C, so index 1 is C.
        adapter.removeItem(0);
        assertEquals("C", adapter.getItem(1).getSchoolName());
        adapter.clearItems();
        assertTrue(adapter.isEmpty());
        // setData(null) must leave an empty adapter, not throw.
        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }
}
