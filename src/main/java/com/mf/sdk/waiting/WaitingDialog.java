/*
 * A waiting dialog that cannot be cancelled and shows one text message. show stores the message
 * and then adds the fragment, so onCreateView can put that message on the title view. When the
 * back key is released inside the dialog, the event goes to the hosting activity, which must
 * implement BackKeyListener.
 */
package com.mf.sdk.waiting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mf.sdk.R;

public final class WaitingDialog extends DialogFragment {
    /**
     * This starts empty, so the title is blank if the dialog is added without going through this
     * class's show.
     */
    private String message = "";
    private TextView titleView;

    public WaitingDialog() {
        Log.d("WaitingDialog", "create");
    }

    public static WaitingDialog newInstance() {
        return new WaitingDialog();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style and theme are set in onCreate, before the dialog's window is built,
        // so they take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_SDKDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sdk_dialog_prompt_waiting, parent);
        titleView = root.findViewById(R.id.tv_title);
        titleView.setText(message);
        // Because the dialog is not cancellable, back presses do not close it and only reach the
        // activity through the key listener below.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking ACTION_UP gives one notification per back press instead of one for down
                // and one for up. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    BackKeyListener listener = (BackKeyListener) getActivity();
                    listener.onBackKey();
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void show(FragmentManager manager, String message) {
        // The message is stored before the transaction so it is ready when the view is created.
        // The same string also serves as the fragment tag.
        this.message = message;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, message);
        transaction.commitAllowingStateLoss();
    }

    public interface BackKeyListener {
        void onBackKey();
    }
}
