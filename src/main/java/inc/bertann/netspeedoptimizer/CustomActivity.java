/*
 * Collects three typed values and, on OK, writes them through PropEditor together with four fixed
 * "1" values, then shows a reboot notice and closes. The entered text is passed as it is, so an
 * empty field writes an empty string. The fields start blank, because nothing is read back from
 * the current properties.
 */
package inc.bertann.netspeedoptimizer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class CustomActivity extends Activity
{
    EditText gprs;
    EditText maxDown;
    EditText maxUpload;



    /**
     * Holds the activity so the anonymous listener can pass it to PropEditor and Toast, where
     * `this` would mean the listener.
     */
    Context context = this;

    public void loadAd()
    {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom);

        Button okButton = (Button) findViewById(R.id.jokButton);
        gprs = (EditText) findViewById(R.id.gprss);
        maxDown = (EditText) findViewById(R.id.maxdown);
        maxUpload = (EditText) findViewById(R.id.maxupld);



        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All seven keys are written on every press; the three from the fields take
                // whatever text is present, with no number check.
                PropEditor.setProp(context, "ro.ril.gprsclass", gprs.getText().toString());
                PropEditor.setProp(context, "ro.ril.hep", "1");
                PropEditor.setProp(context, "ro.ril.enable.dtm", "1");
                PropEditor.setProp(context, "ro.ril.hsdpa.category", maxDown.getText().toString());
                PropEditor.setProp(context, "ro.ril.hsupa.category", maxUpload.getText().toString());
                PropEditor.setProp(context, "ro.ril.enable.a53", "1");
                PropEditor.setProp(context, "ro.ril.enable.3g.prefix", "1");
            // The notice is shown before finish() so it stays on screen after the activity closes
            // and returns to the previous screen.
            Toast.makeText(context, getString(R.string.reboot_c), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Called after setContentView, which the adView lookup inside loadAd depends on.
        loadAd();
    }

}
