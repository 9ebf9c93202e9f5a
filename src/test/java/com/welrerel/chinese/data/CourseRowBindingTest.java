/*
 * Opens the album screen for an album entity with caId a2 and checks the texts of the course rows
 * its RecyclerView shows. The entity travels as the album extra of the launch intent, and the
 * activity runs through Robolectric's setup. The test waits on the list, then reads two rows
 * through texts, which turns a row into the list of its TextView strings.
 */
package com.welrerel.chinese.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrerel.chinese.R;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.ui.album.AlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A course row of the album screen, bound by CourseAdapter through the data-binding mapper. */
@RunWith(RobolectricTestRunner.class)
public class CourseRowBindingTest {
    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    @Test
    public void courseRowShowsTheCoursesNameAndTrialLabel() {
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        album.caId = "a2";
        album.caName = "识字一百";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("album", album);
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Both the count of four rows and the first row's name must hold before asserting, so the
        // checks never read a list that is still filling; index 3 is then the last of the four
        // rows.
        TestSupport.waitUntil(() -> list.getChildCount() == 4 && texts(list.getChildAt(0)).contains("天地人"));
        assertEquals("[天地人, 试看]", texts(list.getChildAt(0)).toString());
        assertEquals("[日月水火, 试看]", texts(list.getChildAt(3)).toString());
    }

    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct TextView children are read, in child order, so a row with a name view
            // followed by a label view prints as [name, label].
            if (group.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }
}
