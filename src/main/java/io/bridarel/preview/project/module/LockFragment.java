/*
 * Shows a locked module in place of its content. newInstance packs five strings into the arguments
 * Bundle, and onCreateView reads them back to colour the view and fill three text views. Because
 * the values live in the arguments, they come back when the framework recreates the fragment.
 */
package io.bridarel.preview.project.module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bridarel.preview.R;
import io.bridarel.util.MyTheme;

/**
 * Stands in for a time-locked module: its lock message on the module's colours.
 */
public class LockFragment extends ModuleFragment {

    /**
     * bgColor and textColor must be strings that Color.parseColor accepts, such as "#RRGGBB", or
     * onCreateView throws.
     */
    public static LockFragment newInstance(String title, String description, String moduleName, String bgColor, String textColor) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putString("moduleName", moduleName);
        args.putString("bgColor", bgColor);
        args.putString("textColor", textColor);
        LockFragment lockFragment = new LockFragment();
        lockFragment.setArguments(args);
        return lockFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.fragment_lock, container, false);
        view.setBackgroundColor(Color.parseColor(args.getString("bgColor")));
        int textColor = Color.parseColor(args.getString("textColor"));
        // The two arrays line up by index: module name, title, description. Index 1, the title,
        // gets the primary header typeface, and the other two get the content typeface.
        int[] textViewIds = {R.id.tv_lock_module_name, R.id.tv_lock_title, R.id.tv_lock_description};
        String[] texts = {args.getString("moduleName"), args.getString("title"), args.getString("description")};
        for (int i = 0; i < textViewIds.length; i++) {
            TextView textView = (TextView) view.findViewById(textViewIds[i]);
            textView.setText(texts[i]);
            textView.setTextColor(textColor);
            textView.setTypeface(MyTheme.getTypefaceByKey(i == 1 ? MyTheme.KEY_PRIMARY_HEADER_TYPEFACE : MyTheme.KEY_CONTENT_TYPEFACE));
        }
        return view;
    }
}
