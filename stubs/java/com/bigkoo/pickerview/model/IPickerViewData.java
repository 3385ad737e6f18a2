/*
 * Stand-in for com.bigkoo.pickerview.model.IPickerViewData (Android-PickerView, not served by any
 * registry): an option that gives its own text.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
