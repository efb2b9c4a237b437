/*
 * Backs a ListView of CheckListEntry rows, each with a title and a checkbox, and lets a search
 * string narrow which rows are shown. The items field and the filteredItems field are the same
 * list object passed in. allItems is a separate list holding the same entry objects, so filtering
 * changes what is shown but never loses entries. Check state lives on the entries themselves:
 * checkbox changes write to the shown entry, and getCheckedItems reads the same objects through
 * allItems.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sm.bluebrigade.R;

import app.entry.CheckListEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DefectCheckAdapter extends BaseAdapter {
    Context context;
    ArrayList<CheckListEntry> items = new ArrayList<>();
    public ArrayList<CheckListEntry> allItems = new ArrayList<>();
    LayoutInflater inflater;
    public List<CheckListEntry> filteredItems;
    CheckListEntry rowEntry = new CheckListEntry();
    /**
     * One listener serves every checkbox: it reads the row position from the view's tag and writes
     * the new state onto the entry at that index in the currently shown list.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean checkedValue) {
            getDefectItem((Integer) checkBox.getTag()).checked = checkedValue;
        }
    };

    public DefectCheckAdapter(Context context, ArrayList<CheckListEntry> itemList) {
        this.context = context;
        this.items = itemList;
        this.filteredItems = itemList;
        // Copies only the entry references, so a checked flag set through items is also seen
        // through allItems.
        this.allItems.addAll(itemList);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void filter(String textSearch) {
        try {
            // toLowerCase() with no argument uses the default locale, matching the
            // Locale.getDefault() used on titles below.
            String charText = textSearch.toLowerCase();
            // Clearing filteredItems also empties items and the caller's list, since they are one
            // object, so allItems is the only source left for refilling.
            this.filteredItems.clear();
            if (charText.length() == 0) {
                this.filteredItems.addAll(this.allItems);
            } else {
                Iterator<CheckListEntry> it = this.allItems.iterator();
                while (it.hasNext()) {
                    CheckListEntry c = it.next();
                    // A case-insensitive substring test, so "bra" keeps a title "Brake Light". A
                    // null title or a null search throws, and the catch leaves the list as filled
                    // so far, with no notifyDataSetChanged.
                    if (c.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.filteredItems.add(c);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks allItems, not the filtered list, so checked entries that a search hides are returned
     * too.
     */
    public ArrayList<CheckListEntry> getCheckedItems() {
        ArrayList<CheckListEntry> checkedItems = new ArrayList<>();
        Iterator<CheckListEntry> it = this.allItems.iterator();
        while (it.hasNext()) {
            CheckListEntry defect = it.next();
            if (defect.checked) {
                checkedItems.add(defect);
            }
        }
        return checkedItems;
    }

    /**
     * The position indexes the currently shown list, not allItems.
     */
    CheckListEntry getDefectItem(int position) {
        return (CheckListEntry) getItem(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same entry gets a different id after a filter.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled row view when the ListView passes one in.
        if (view == null) {
            view = this.inflater.inflate(R.layout.view_defect_layout, parent, false);
        }
        this.rowEntry = getDefectItem(position);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        final CheckBox checkBox = view.findViewById(R.id.cbBox);
        if (this.rowEntry.title == null) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(this.rowEntry.title);
        }
        // Splits id on a literal dot and compares its first part with UserID from the "UserData"
        // preferences, which defaults to "". For example, id "42.3" with UserID "42" matches,
        // while an id with no dot compares whole.
        String[] idParts = this.rowEntry.id.split("\\.");
        if (this.context.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("UserID", "").equals(idParts[0])) {
            // The tag is set before setChecked, so the listener, which fires only when the state
            // actually changes, writes to this row's entry and not to the one a recycled view last
            // showed. In this branch the entry itself becomes checked as well.
            checkBox.setOnCheckedChangeListener(this.checkedListener);
            checkBox.setTag(position);
            checkBox.setChecked(true);
        } else {
            checkBox.setOnCheckedChangeListener(this.checkedListener);
            checkBox.setTag(position);
            // Setting the entry's own value fires the listener only when the box differs, and it
            // then writes that same value back to the entry.
            checkBox.setChecked(this.rowEntry.checked);
        }
        return view;
    }
}
