package ownsmoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.self_guided.SfgWalkInfoViewActivity;
import com.calvaza.android.guide.city.CityOsmHelpDialogActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.u102.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OwnSmokeTest {
    @Test
    public void mainAndWalk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("groups=" + main.expandableAdapter.getGroupCount());
        new o2.ChildClickListener(main).onChildClick(null, null, 0, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("next=" + next);
        assertEquals(SfgWalkInfoViewActivity.class.getName(), next.getComponent().getClassName());
        int idx4 = -1;
        for (int i = 0; i < main.listHeaders.size(); i++) if (main.listHeaders.get(i).getIdx() == 4) idx4 = i;
        new o2.GroupExpandListener(main).onGroupExpand(idx4);
        System.out.println("sync=" + shadowOf(main).getNextStartedActivity());
        new o2.GroupCollapseListener(main).onGroupCollapse(idx4);
        System.out.println("sync2=" + shadowOf(main).getNextStartedActivity());

        SfgWalkInfoViewActivity walk = Robolectric.buildActivity(SfgWalkInfoViewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("name=" + ((TextView) walk.findViewById(R.id.tvtour_name)).getText());
        System.out.println("info=" + ((TextView) walk.findViewById(R.id.tvtour_duration)).getText());
        RecyclerView rv = walk.findViewById(R.id.recyclerView);
        System.out.println("sights=" + rv.getAdapter().getItemCount());
        walk.sightsAdapter.onItemClickListener.onItemClick(0);
        System.out.println("sight=" + shadowOf(walk).getNextStartedActivity());
        walk.findViewById(R.id.mapUpperLayout).performClick();
        System.out.println("map=" + shadowOf(walk).getNextStartedActivity());

        CityOsmHelpDialogActivity help = Robolectric.buildActivity(CityOsmHelpDialogActivity.class).setup().get();
        help.findViewById(R.id.shopping).performClick();
        assertEquals(0, help.findViewById(R.id.shoppingSub).getVisibility());

        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        new upgrade.SubscriptionRedirectListener(up).onClick(null);
        System.out.println("sub=" + shadowOf(up).getNextStartedActivity());
    }
}
