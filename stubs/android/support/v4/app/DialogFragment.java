package android.support.v4.app;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for support-v4's DialogFragment. A fragment shown in a window of its own: show adds it
 * without a container, onCreateDialog makes the Dialog, the view from onCreateView becomes
 * the dialog's content, the dialog shows while the fragment is started, and dismissing either one
 * removes the other.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private Dialog dialog;
    private boolean dismissed = true;
    private boolean viewDestroyed;

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        // Commits allowing state loss, so showing after the activity saved its state still works
        // here; the support DialogFragment commits plainly and throws then.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /** Closes the dialog and removes this fragment. */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        viewDestroyed = true;
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // This also allows state loss, where the support dismiss commits plainly.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** Makes the dialog; a plain Dialog unless a subclass makes its own. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // A dialog is made every time here; the support class makes one only while showsDialog
        // holds, which is off for a fragment put in a container.
        dialog = onCreateDialog(savedInstanceState);
        Context context = dialog != null ? dialog.getContext() : getActivity();
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    /** The user closed the dialog: the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!viewDestroyed) {
            dismiss();
        }
    }
}
