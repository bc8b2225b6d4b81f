package com.lorrenex.chefdesk;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The manager's dashboard over the sales that the branch's terminals keep in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /** Another terminal wrote its record and parked a sale as PaymentActivity does. */
    @Test
    public void dashboardListsParkedSaleOfAnotherTerminal() throws Exception {
        String today = DeviceUtil.getInstance().getBusinessDate();
        DatabaseReference branch = FirebaseDatabase.getInstance().getReference(AppFixture.TENANT).child(AppFixture.BRANCH);
        FB_Terminal terminal = new FB_Terminal();
        terminal.setTerminal_code("T9");
        terminal.setBusinessDate(today);
        terminal.setStatus("False");
        branch.child("Terminals").child("T9").setValue(terminal);
        branch.child("Transactions").child(today).child("T9").child("Parked").child("P77")
                .setValue(new PaymentActivity().saleToFbSale(StoredSales.parked(today, "P77", "ST01", "VEG SPRING ROLL", 120)));

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((TabLayout) dashboard.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();

        RecyclerView list = null;
        for (Fragment tab : dashboard.getSupportFragmentManager().getFragments())
            if (tab instanceof ParkSalesFragment)
                list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView code = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.code);
        assertEquals("Park Code : P77", code.getText().toString());
    }

    /** A disabled terminal enabled from its card's menu on the Terminals tab. */
    @Test
    public void terminalEnabledFromItsCardIsStoredEnabled() throws Exception {
        DatabaseReference terminals = FirebaseDatabase.getInstance().getReference(AppFixture.TENANT).child(AppFixture.BRANCH).child("Terminals");
        FB_Terminal terminal = new FB_Terminal();
        terminal.setTerminal_code("T9");
        terminal.setStatus("False");
        terminals.child("T9").setValue(terminal);

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((TabLayout) dashboard.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView list = null;
        for (Fragment tab : dashboard.getSupportFragmentManager().getFragments())
            if (tab instanceof TerminalsFragment)
                list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("Terminal : T9"))
                card = list.getChildAt(i);
        card.findViewById(R.id.overflow).performClick();
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        assertEquals("Enable", menu.getItemAtPosition(3).toString());
        menu.performItemClick(null, 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        final String[] status = new String[1];
        terminals.child("T9").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                status[0] = snapshot.getValue(FB_Terminal.class).getStatus();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("true", status[0]);
    }
}
