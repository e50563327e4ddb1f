// Stand-in for the ColorPickerView library's colour dialog (the library is not served in a registry here).
package afzkl.development.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Lets the user mix a colour with one slider per channel (alpha only when asked for) and hands it
 * to the hosting activity, a {@link ColorPickerDialogListener}, on OK.
 */
public class ColorPickerDialog extends DialogFragment {
    private static final String[] CHANNELS = {"Alpha", "Red", "Green", "Blue"};

    /** Alpha, red, green and blue of the colour being mixed. */
    private final int[] argb = new int[4];

    public static ColorPickerDialog a(int dialogId, String title, String okText, int initialColor, boolean showAlpha) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlpha);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        int color = args.getInt("color");
        argb[0] = Color.alpha(color);
        argb[1] = Color.red(color);
        argb[2] = Color.green(color);
        argb[3] = Color.blue(color);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(getActivity());
        title.setText(args.getString("title") != null ? args.getString("title") : "Color");
        title.setTextSize(20);
        root.addView(title);
        final View preview = new View(getActivity());
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));

        for (int i = args.getBoolean("alpha") ? 0 : 1; i < 4; i++) {
            final int channel = i;
            TextView label = new TextView(getActivity());
            label.setText(CHANNELS[i]);
            root.addView(label);
            SeekBar bar = new SeekBar(getActivity());
            bar.setMax(255);
            bar.setProgress(argb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[channel] = progress;
                    preview.setBackgroundColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bar);
        }

        Button ok = new Button(getActivity());
        ok.setText(args.getString("ok") != null ? args.getString("ok") : "OK");
        ok.setOnClickListener(v -> {
            ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt("id"),
                    Color.argb(argb[0], argb[1], argb[2], argb[3]));
            dismiss();
        });
        root.addView(ok);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
    }

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }
}
