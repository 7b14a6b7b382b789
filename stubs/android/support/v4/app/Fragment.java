package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for support-v4's Fragment, built on the framework's android.app.Fragment. The plain
 * names (getActivity, getView, getArguments, ...) are the framework's own.
 * <p>
 * Lifecycle under two names: each framework callback calls, after the framework's own work, the
 * short-named hook of the same step, whose body here is empty. The hooks never call back into the
 * framework callbacks. A subclass may override either name; its code then runs once per step, and
 * super calls on either name end without recursion:
 * onCreate → b(Bundle), onCreateView → a(LayoutInflater,ViewGroup,Bundle),
 * onViewCreated → a(View,Bundle), onActivityCreated → d(Bundle), onStart → e(),
 * onResume → s(), onPause → f(), onStop → t(), onSaveInstanceState → e(Bundle),
 * onDestroyView → g(), onDestroy → u(), onOptionsItemSelected → e(MenuItem),
 * onRequestPermissionsResult → a(int,String[],int[]).
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    /** onCreate(Bundle). */
    public void b(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView(LayoutInflater, ViewGroup, Bundle); no view by default. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    /** onViewCreated(View, Bundle). */
    public void a(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    /** onActivityCreated(Bundle). */
    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        e();
    }

    /** onStart(). */
    public void e() {
    }

    @Override
    public void onResume() {
        super.onResume();
        s();
    }

    /** onResume(). */
    public void s() {
    }

    @Override
    public void onPause() {
        super.onPause();
        f();
    }

    /** onPause(). */
    public void f() {
    }

    @Override
    public void onStop() {
        super.onStop();
        t();
    }

    /** onStop(). */
    public void t() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    /** onSaveInstanceState(Bundle). */
    public void e(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        g();
    }

    /** onDestroyView(). */
    public void g() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        u();
    }

    /** onDestroy(). */
    public void u() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return e(item);
    }

    /** onOptionsItemSelected(MenuItem); not handled by default. */
    public boolean e(MenuItem item) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }

    /** onRequestPermissionsResult(int, String[], int[]). */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The manager for fragments inside this one: the pages of a pager in this fragment's view and
     * the dialogs it shows (getChildFragmentManager()).
     */
    public final FragmentManager n() {
        return new FragmentManager(getChildFragmentManager());
    }
}
