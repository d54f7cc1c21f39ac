/*
 * Builds one guest's form card from view_person: a segmented title choice plus first and last name
 * fields, kept public so callers can reach them. The getters read the current input, and
 * hasEmptyField tells whether either name is still blank.
 */
package com.sylevik.android.features.booking.pax;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;

import info.hoang8f.android.segmented.SegmentedGroup;

public class PersonView extends FrameLayout {

    public SegmentedGroup title;
    public EditText firstName;
    public EditText lastName;

    public PersonView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_person, this);

        title = findViewById(R.id.item_pax_person_title);
        firstName = findViewById(R.id.item_pax_person_firstname);
        lastName = findViewById(R.id.item_pax_person_lastname);

        firstName.setTypeface(TypeFace.RegularMontserratTypeFace(getContext()));
        lastName.setTypeface(TypeFace.RegularMontserratTypeFace(getContext()));
    }

    public String getTitle() {
        // With nothing checked the id is -1, findViewById gives null and getText throws, so a
        // title must be checked before this is called.
        RadioButton checked = title.findViewById(title.getCheckedRadioButtonId());
        return checked.getText().toString();
    }

    public String getFirstName() {
        return firstName.getText().toString().trim();
    }

    public String getLastName() {
        return lastName.getText().toString().trim();
    }

    /**
     * Names of only spaces count as empty because both getters trim.
     */
    public boolean hasEmptyField() {
        return getFirstName().isEmpty() || getLastName().isEmpty();
    }
}
