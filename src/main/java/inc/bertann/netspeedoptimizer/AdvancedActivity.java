/*
 * Shows four checkboxes, each standing for a group of system properties, and writes or removes
 * every group to match the boxes when OK is pressed. onCreate builds the layout, binds the boxes,
 * requests a banner ad, then pre-checks each box by reading one or two marker keys through
 * PropEditor. The click listener rewrites all four groups on every press, whether or not a box
 * changed. The marker keys read in onCreate must stay among the keys written in the listener, or a
 * box will reopen showing a state that does not match what was saved.
 */
package inc.bertann.netspeedoptimizer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class AdvancedActivity extends Activity
{
CheckBox wifiInterval;
CheckBox rilSleep;
CheckBox tcpBuff;
CheckBox otherRilTweak;

/**
 * Kept as a field because inside the anonymous click listener `this` is the listener, not the
 * activity, and PropEditor calls need the activity context.
 */
Context context = this;


public void loadAd()
{
    // Looks the view up by id, so it only works after setContentView; onCreate calls this after
    // inflating the advanced layout.
    AdView adView = (AdView) this.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

}

@Override
public void onCreate(Bundle savedInstanceState)
{

    super.onCreate(savedInstanceState);
    setContentView(R.layout.advanced);

    Button okButton = (Button) findViewById(R.id.okButton);

    wifiInterval = (CheckBox) findViewById(R.id.wifiinterval);
    rilSleep = (CheckBox) findViewById(R.id.rilsleep);
    tcpBuff = (CheckBox) findViewById(R.id.tcpbuff);
    otherRilTweak = (CheckBox) findViewById(R.id.other_riltwk);

    loadAd();
    if (PropEditor.hasProp(context, "wifi.supplicant_scan_interval"))
    {
        // Uses a substring test on the stored value: "150", written when the box is checked,
        // checks it, while "90", written when unchecked, leaves it clear.
        if (PropEditor.getProp("wifi.supplicant_scan_interval").contains("150"))
        {
            wifiInterval.setChecked(true);
        }
    }
    if (PropEditor.hasProp(context, "pm.sleep_mode"))
    {
        // Both sleep keys must be present, matching the listener, which always sets or removes the
        // pair together; either key alone leaves the box clear.
        if (PropEditor.hasProp(context, "ro.ril.disable.power.collapse"))
        {
            rilSleep.setChecked(true);

        }
    }
    // Only the default buffer key is tested, although the listener writes five buffer keys as one
    // group.
    if (PropEditor.hasProp(context, "net.tcp.buffersize.default"))
    {
        tcpBuff.setChecked(true);
    }
    // Of the eight keys in the tweak group, only this one is read back as the marker for the box.
    if (PropEditor.hasProp(context, "ro.ril.enable.gea3"))
    {
        otherRilTweak.setChecked(true);
    }

    okButton.setOnClickListener(new View.OnClickListener()
    {
        // Unlike the other three groups, the scan interval is never removed: it is written as
        // "150" or "90" on every press. The screen stays open afterwards.
        @Override
        public void onClick(View view)
        {
        //set/unset supp scan interval
            PropEditor.setProp(context,
                    "wifi.supplicant_scan_interval",
                    wifiInterval.isChecked()?"150":"90");


            //set/unset RIL sleep
            if(rilSleep.isChecked())
            {
                // Sets both sleep keys; the else branch removes the same two, so the onCreate
                // check sees both or neither.
                PropEditor.setProp(context, "pm.sleep_mode", "1");
                PropEditor.setProp(context, "ro.ril.disable.power.collapse", "0");
            }
            else
            {
                PropEditor.removeProp(context, "pm.sleep_mode");
                PropEditor.removeProp(context, "ro.ril.disable.power.collapse");
            }

            //set/unset tcp buff
            if(tcpBuff.isChecked())
            {
                // The same buffer string is written for all five network types, and the else
                // branch removes exactly these five keys.
                PropEditor.setProp(context, "net.tcp.buffersize.default", "4096,87380,256960,4096,16384,256960");
                PropEditor.setProp(context, "net.tcp.buffersize.wifi", "4096,87380,256960,4096,16384,256960");
                PropEditor.setProp(context, "net.tcp.buffersize.umts", "4096,87380,256960,4096,16384,256960");
                PropEditor.setProp(context, "net.tcp.buffersize.gprs", "4096,87380,256960,4096,16384,256960");
                PropEditor.setProp(context, "net.tcp.buffersize.edge", "4096,87380,256960,4096,16384,256960");
            }
            else
            {
                PropEditor.removeProp(context, "net.tcp.buffersize.default");
                PropEditor.removeProp(context, "net.tcp.buffersize.wifi");
                PropEditor.removeProp(context, "net.tcp.buffersize.umts");
                PropEditor.removeProp(context, "net.tcp.buffersize.gprs");
                PropEditor.removeProp(context, "net.tcp.buffersize.edge");
            }
            //set/unset other ril tweaks
            if(otherRilTweak.isChecked())
            {
                // Eight keys are written here and the same eight are removed in the else branch;
                // keep the lists in step when adding a key.
                PropEditor.setProp(context, "ro.ril.htcmaskw1.bitmask", "4294967295");
                PropEditor.setProp(context, "ro.ril.htcmaskw1", "14449");
                PropEditor.setProp(context, "ro.ril.def.agps.mode", "2");
                PropEditor.setProp(context, "ro.ril.def.agps.feature", "1");
                PropEditor.setProp(context, "ro.ril.enable.sdr", "1");
                PropEditor.setProp(context, "ro.ril.enable.gea3", "1");
                PropEditor.setProp(context, "ro.ril.enable.fd.plmn.prefix", "23402,23410,23411");
                PropEditor.setProp(context, "ro.ril.enable.a52", "1");
            }
            else
            {
                PropEditor.removeProp(context, "ro.ril.htcmaskw1.bitmask");
                PropEditor.removeProp(context, "ro.ril.htcmaskw1");
                PropEditor.removeProp(context, "ro.ril.def.agps.mode");
                PropEditor.removeProp(context, "ro.ril.def.agps.feature");
                PropEditor.removeProp(context, "ro.ril.enable.sdr");
                PropEditor.removeProp(context, "ro.ril.enable.gea3");
                PropEditor.removeProp(context, "ro.ril.enable.fd.plmn.prefix");
                PropEditor.removeProp(context, "ro.ril.enable.a52");


            }

        }
    });


}

}
