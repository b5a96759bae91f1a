/*
 * Lets the user choose a speed profile and an HSxPA mode, then writes the chosen values as ro.ril
 * properties through PropEditor, or removes those same properties from the options menu. onCreate
 * wires the controls together: the radio group sets hsxpaMode (confirming each non-default mode
 * with a dialog), the spinner records selectedIndex or opens CustomActivity, and the apply button
 * maps selectedIndex to the three class and category fields before writing eight properties. The
 * int fields are the state shared by these listeners, and apply reads whatever they hold at click
 * time. After writing or removing, a toast asks for a reboot.
 */
package inc.bertann.netspeedoptimizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Setting extends AppCompatActivity 
{
	/**
	 * These defaults match spinner profile 0 and mode 2, so applying without touching any control
	 * writes exactly these values.
	 */
	int gprsClass = 10;
	int hsdpaCategory = 10;
	int hsupaCategory = 6;
	int hsxpaMode = 2;

	RadioGroup modeGroup;
	Spinner speedSpinner;
	/**
	 * Holds the last spinner position from 0 to 6; it never stores 7, because that position only
	 * opens another screen.
	 */
	int selectedIndex = 0;

	/**
	 * The activity itself, passed to intents, toasts, dialogs and every PropEditor call.
	 */
	Context context = this;

	// Placeholder key bytes
	private static final byte[] encodedData = new byte[]
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };

	public void loadAd()
	{
		// The ad view comes from the current content view, so this only works after
		// setContentView, which is why onCreate calls it right after that.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		adView.loadAd(builder.build());
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		loadAd();

		modeGroup = (RadioGroup)findViewById(R.id.radioGroup);
		speedSpinner = (Spinner)findViewById(R.id.speedSpin);

		Button applyButton = (Button)this.findViewById(R.id.applyButton);
		Button moreSettings = (Button)this.findViewById(R.id.moretwk);

		// The listener is attached after this call, so the initial check does not trigger it and
		// hsxpaMode keeps its default of 2.
		modeGroup.check(R.id.defaultRadio);

		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton checkedRadioButton = (RadioButton)Setting.this.findViewById(checkedId);
				// checkedId is -1 when the group is cleared, and the view lookup may return null;
				// both cases leave hsxpaMode unchanged.
				if ((checkedId != -1) && (checkedRadioButton != null))
					if (checkedId == R.id.defaultRadio)
					{
						Setting.this.hsxpaMode = 2;
					}
					else if (checkedId == R.id.downloadRadio)
					{
						// The download mode is not applied at once. The yes-labelled button sets
						// mode 1, while the no-labelled button or dismissing the dialog re-checks
						// defaultRadio. That re-enters this listener and sets mode 2.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(Setting.this);

						alertDialog.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								Setting.this.hsxpaMode = 1;
							}
						});
						alertDialog.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								((RadioButton)Setting.this.findViewById(R.id.defaultRadio)).setChecked(true);
							}
						});
						alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog)
							{
								((RadioButton)Setting.this.findViewById(R.id.defaultRadio)).setChecked(true);
							}
						});
						alertDialog.setMessage(R.string.gwarning);
						alertDialog.create().show();
					}
					else if (checkedId == R.id.uploadRadio)
					{
						// Same confirm-or-revert flow as the download branch, but the yes-labelled
						// button sets mode 3.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(Setting.this);

						alertDialog.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								Setting.this.hsxpaMode = 3;
							}
						});
						alertDialog.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								((RadioButton)Setting.this.findViewById(R.id.defaultRadio)).setChecked(true);
							}
						});
						alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog)
							{
								((RadioButton)Setting.this.findViewById(R.id.defaultRadio)).setChecked(true);
							}
						});
						alertDialog.setMessage(R.string.gwarning);
						alertDialog.create().show();
					}
			}
		});

		// Result of the check is not used
		if ((PropEditor.hasProp(context, "ro.ril.hsxpa") || PropEditor.hasProp(context, "ro.ril.gprsclass") || PropEditor.hasProp(context, "ro.ril.hsdpa.category") || PropEditor.hasProp(context, "ro.ril.hep") || PropEditor.hasProp(context, "ro.ril.enable.dtm")) && !PropEditor.getProp("ro.ril.hsxpa").contains("1"))
		{
			PropEditor.getProp("ro.ril.hsxpa").contains("3");
		}

		speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The last entry opens the custom settings screen
				if (position == 7)
				{
					Setting.this.startActivity(new Intent(Setting.this.context, CustomActivity.class));
					// Restores the previous profile so the spinner never rests on the custom entry
					// and a later apply uses a real profile. If this fires the listener again, the
					// else branch just stores the same index.
					Setting.this.speedSpinner.setSelection(Setting.this.selectedIndex);
				}
				else
				{
					Setting.this.selectedIndex = position;
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		applyButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Maps the profile to three values. For example, position 3 gives gprsClass 12,
				// hsdpaCategory 15 and hsupaCategory 7. An index outside 0 to 6 would keep the
				// earlier values, but selectedIndex never holds one.
				switch (Setting.this.selectedIndex)
				{
				case 0: 
					Setting.this.gprsClass = 10;
					Setting.this.hsdpaCategory = 10;
					Setting.this.hsupaCategory = 6;
					break;
				case 1: 
					Setting.this.gprsClass = 10;
					Setting.this.hsdpaCategory = 9;
					Setting.this.hsupaCategory = 6;
					break;
				case 2: 
					Setting.this.gprsClass = 10;
					Setting.this.hsdpaCategory = 15;
					Setting.this.hsupaCategory = 6;
					break;
				case 3: 
					Setting.this.gprsClass = 12;
					Setting.this.hsdpaCategory = 15;
					Setting.this.hsupaCategory = 7;
					break;
				case 4: 
					Setting.this.gprsClass = 10;
					Setting.this.hsdpaCategory = 28;
					Setting.this.hsupaCategory = 7;
					break;
				case 5: 
					Setting.this.gprsClass = 10;
					Setting.this.hsdpaCategory = 25;
					Setting.this.hsupaCategory = 7;
					break;
				case 6: 
					Setting.this.gprsClass = 12;
					Setting.this.hsdpaCategory = 28;
					Setting.this.hsupaCategory = 7;
				}

				// Writes eight keys. One comes from the radio group, three from the profile, and
				// four are fixed to "1". Numbers go through String.valueOf, so 28 becomes "28".
				PropEditor.setProp(Setting.this.context, "ro.ril.hsxpa", String.valueOf(Setting.this.hsxpaMode));
				PropEditor.setProp(Setting.this.context, "ro.ril.gprsclass", String.valueOf(Setting.this.gprsClass));

				PropEditor.setProp(Setting.this.context, "ro.ril.hep", "1");
				PropEditor.setProp(Setting.this.context, "ro.ril.enable.dtm", "1");

				PropEditor.setProp(Setting.this.context, "ro.ril.hsdpa.category", String.valueOf(Setting.this.hsdpaCategory));
				PropEditor.setProp(Setting.this.context, "ro.ril.hsupa.category", String.valueOf(Setting.this.hsupaCategory));

				PropEditor.setProp(Setting.this.context, "ro.ril.enable.a53", "1");
				PropEditor.setProp(Setting.this.context, "ro.ril.enable.3g.prefix", "1");

				// The new values are only read after a reboot.
				Toast.makeText(Setting.this.context, Setting.this.getString(R.string.reboot), Toast.LENGTH_SHORT).show();
			}
		});
		moreSettings.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens the advanced screen; nothing is passed back to this activity.
				Setting.this.startActivity(new Intent(Setting.this.context, AdvancedActivity.class));
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		getMenuInflater();

		// Item ids 2 and 3 are matched in onOptionsItemSelected, so changing one here means
		// changing the switch there.
		menu.add(0, 2, 0, getString(R.string.uninstall));
		menu.add(0, 3, 0, getString(R.string.help));

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 2: 
			// Removes exactly the eight keys the apply button writes; a key added to apply needs a
			// matching removal here.
			PropEditor.removeProp(this.context, "ro.ril.hsxpa");
			PropEditor.removeProp(this.context, "ro.ril.gprsclass");
			PropEditor.removeProp(this.context, "ro.ril.hep");
			PropEditor.removeProp(this.context, "ro.ril.enable.dtm");

			PropEditor.removeProp(this.context, "ro.ril.hsdpa.category");
			PropEditor.removeProp(this.context, "ro.ril.hsupa.category");

			PropEditor.removeProp(this.context, "ro.ril.enable.a53");
			PropEditor.removeProp(this.context, "ro.ril.enable.3g.prefix");

			Toast.makeText(this.context, getString(R.string.reboot), Toast.LENGTH_SHORT).show();
			return true;
		case 3: 
			// Shows the help text; its only button cancels the dialog.
			AlertDialog.Builder ab = new AlertDialog.Builder(this.context);
			ab.setMessage(R.string.helptext);
			ab.setNeutralButton(R.string.okay, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			ab.show();
			return true;
		}
		// Any other item id is left to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
