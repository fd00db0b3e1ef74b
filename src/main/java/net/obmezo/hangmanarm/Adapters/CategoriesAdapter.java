/*
 * Shows category models as checked rows built from the given layout, keeping locked categories
 * both unselectable and drawn disabled. Row text is the stored name for id 0, while other names
 * are looked up through DBHelper for the language fixed at construction.
 */
package net.obmezo.hangmanarm.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Models.CategoriesModel;
import net.obmezo.hangmanarm.R;

public class CategoriesAdapter extends ArrayAdapter<CategoriesModel> {
    /**
     * Layout inflated for rows that are not recycled. Its root must be a CheckedTextView with id
     * text1, because getView casts both the found view and the root.
     */
    private int _resource;
    private String _currentLanguage;
    public CategoriesAdapter(Context context, int resource,CategoriesModel[] categories,String language) {
        super(context, resource,categories);
        this._resource = resource;
        this._currentLanguage=language;
    }
    @Override
    public boolean isEnabled(int position) {
        CategoriesModel item = getItem(position);
        // Locked categories are reported as not clickable, which matches the disabled look getView
        // gives them.
        return item.IsLocked ? false : true;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoriesModel item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    _resource, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        // Populate the data into the template view using the data object
        textView.setText(item.Id==0?item.Name:DBHelper.getInstance(getContext()).getWordByLocale(item.Name,this._currentLanguage));
        textView.setEnabled(!item.IsLocked);
        ((CheckedTextView) convertView).setCheckMarkDrawable(R.drawable.checkbox);
        // Return the completed view to render on screen
        return convertView;
    }
}
