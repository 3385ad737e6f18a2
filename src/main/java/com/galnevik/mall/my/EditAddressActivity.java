/*
 * Form for adding a shipping address or editing one, chosen by the "tag" extra: 0 edits the passed
 * "data" bean, and anything else adds a new address. The region comes from a three-level picker.
 * On save, the region text and the detail are joined with one space into a single content field,
 * which is how onCreate splits them back apart. Save validates the fields, then posts through
 * EditAddressPresenter either the bare address (add) or the address with its list index (edit). On
 * success it posts the refresh event that AddressListActivity subscribes to, then closes.
 */
package com.galnevik.mall.my;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.contacts.province.GetJsonDataUtil;
import com.galnevik.mall.contacts.province.ProvinceUtils;
import com.galnevik.mall.presenter.EditAddressPresenter;
import com.galnevik.mall.presenter.view.EditAddressView;
import com.galnevik.mall.protocol.request.AddressRequestProtocol;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.simple.eventbus.EventBus;

public class EditAddressActivity extends BaseActivity implements EditAddressView {
    private LinearLayout areaLayout;
    private TextView areaTv;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText addressEdit;
    private LinearLayout switchLayout;
    private ToggleButton toggleButton;
    private EditAddressPresenter editAddressPresenter;

    private UpdateAccountProtocol.AddressBean addressProtocol;
    private AlertDialog delDialog;

    private int tag = -1;   // 0 修改 -1 添加
    private int position = 0; //地址在列表中的位置
    /**
     * Sent to the server as isMain. It changes only through the toggle listener, and that includes
     * the setChecked call in onCreate.
     */
    private boolean isDefault;
    private String userId;
    private String addressId;

    private OptionsPickerView addressPickView;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // tag must be read before initViews, because initViews uses it to load the bean and choose
        // the title.
        tag = getIntent().getIntExtra("tag", -1);
        position = getIntent().getIntExtra("position", 0);
        initViews();
        // Listeners are attached before the toggle is set below, so any change made by setChecked
        // reaches isDefault through the listener.
        initListener();
        if (tag == 0 && addressProtocol != null) {
            nameEdit.setText(addressProtocol.receiver);
            mobileEdit.setText(addressProtocol.phone);
            if (!TextUtils.isEmpty(addressProtocol.content)) {
                // Content is stored as area + " " + detail. The area has no space, so the first
                // space splits them and a detail containing spaces stays whole.
                String[] s = addressProtocol.content.split(" ", 2);
                // When content has no space, neither the area nor the detail is filled, and
                // validation will ask for both.
                if (s.length == 2) {
                    areaTv.setText(s[0]);
                    addressEdit.setText(s[1]);
                }
            }
            toggleButton.setChecked(addressProtocol.isMain);

        }


    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.name_edit);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        areaTv = (TextView) findViewById(R.id.area_tv);
        areaLayout = (LinearLayout) findViewById(R.id.area_layout);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_btn);
        switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
        setTopBackListener();
        if (tag == 0) {
            // The bean is read only in edit mode. In add mode addressProtocol stays null, so
            // onCreate skips the prefill.
            addressProtocol = (UpdateAccountProtocol.AddressBean) getIntent().getSerializableExtra("data");
            setTopTitle("编辑地址");
        } else {
            setTopTitle("添加地址");
        }
        setRightText("保存");
        ((TextView) findViewById(R.id.right_textview)).setTextColor(getResources().getColor(R.color.color_4f6be2));
    }

    private void initListener() {
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                // When ProvinceUtils.checkData() returns true, the region lists are cleared and
                // reloaded from JSON before the picker is shown. The reload and show are posted to
                // the handler, so they run on the main thread after this click returns.
                if (ProvinceUtils.checkData()) {
                    ProvinceUtils.clear();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GetJsonDataUtil.initJsonData(EditAddressActivity.this);
                            showAddressPicker();
                        }
                    });
                } else {
                    showAddressPicker();
                }
            }
        });
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked;
            }
        });
        findViewById(R.id.right_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                // validate shows a toast for the first failing field and blocks the save.
                if (validate()) {
                    if (tag == 0) {
                        editAddress();
                    } else {
                        addAddress();
                    }
                }
            }
        });
    }

    /**
     * Checks name, phone, region, detail and then detail length, in that order, stopping at the
     * first failure. Trimmed values are tested; for example, a detail of "12 A" has 4 characters
     * and fails the length check.
     */
    private boolean validate() {
        boolean flag = false;
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请输入姓名");
        } else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请填写联系电话");
        } else if (TextUtils.isEmpty(areaTv.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请选择地区");
        } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请填写详细地址");
        } else if (addressEdit.getText().toString().trim().length() < 5) {
            ToastUtils.showShortToast(getApplicationContext(), "详细地址长度不能少于5，请重新填写");
        } else {
            flag = true;
        }
        return flag;
    }

    private void editAddress() {
        if (editAddressPresenter == null) {
            editAddressPresenter = new EditAddressPresenter(this);
        }
        // The edit body pairs the address with index, the position received from the list screen,
        // which defaults to 0 when absent.
        EditAddressProtocol editAddressProtocol = new EditAddressProtocol();
        AddressRequestProtocol addressRequestProtocol = new AddressRequestProtocol();
        // content is the area, one space, then the detail. This is the format onCreate splits on
        // its first space.
        addressRequestProtocol.content = areaTv.getText().toString() + " " + addressEdit.getText().toString();
        addressRequestProtocol.isMain = isDefault;
        addressRequestProtocol.phone = mobileEdit.getText().toString();
        addressRequestProtocol.receiver = nameEdit.getText().toString();
        editAddressProtocol.index = position;
        editAddressProtocol.address = addressRequestProtocol;
        StringEntity stringEntity = null;
        String s = TempData.getGson().toJson(editAddressProtocol);
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the entity fails, stringEntity stays null and no request is sent or dialog
        // shown.
        if (stringEntity != null) {
            dialogShow();
            editAddressPresenter.editAddress(this, "https://api.shop.example:8443/api/v1/client/profile/address/", stringEntity, true);
        }
    }

    private void addAddress() {
        if (editAddressPresenter == null) {
            editAddressPresenter = new EditAddressPresenter(this);
        }
        AddressRequestProtocol addressRequestProtocol = new AddressRequestProtocol();
        addressRequestProtocol.content = areaTv.getText().toString() + " " + addressEdit.getText().toString();
        addressRequestProtocol.isMain = isDefault;
        addressRequestProtocol.phone = mobileEdit.getText().toString();
        addressRequestProtocol.receiver = nameEdit.getText().toString();
        StringEntity stringEntity = null;
        // Adding sends the address object alone, without an index.
        String s = TempData.getGson().toJson(addressRequestProtocol);
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            dialogShow();
            editAddressPresenter.addAdress(this, "https://api.shop.example:8443/api/v1/client/profile/address/", stringEntity, true);
        }
    }


    /**
     * The picker is built once and reused. The selected text is the three chosen levels
     * concatenated with no separator, so no space is added to the area here.
     */
    private void showAddressPicker() {
        if (addressPickView == null) {
            addressPickView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String tx = ProvinceUtils.options1Items.get(options1).getPickerViewText()
                            + ProvinceUtils.options2Items.get(options1).get(options2)
                            + ProvinceUtils.options3Items.get(options1).get(options2).get(options3);
                    areaTv.setText(tx);
                }
            })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .build();
            addressPickView.setPicker(ProvinceUtils.options1Items, ProvinceUtils.options2Items, ProvinceUtils.options3Items);
        }
        addressPickView.show();
    }


    @Override
    public void loginInvalid(String message) {
        dialogDismiss();
        showLoginOther();
    }

    @Override
    public void editAddressSuccess(String content) {
        dialogDismiss();
        // Posting to this tag runs AddressListActivity.refresh, which reloads the list. The empty
        // payload is unused.
        EventBus.getDefault().post("", "com.mall.refresh.addresslistactivity");
        ToastUtils.showShortToast(getApplicationContext(), "编辑地址成功");
        finish();
    }

    @Override
    public void editAddressFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }

    @Override
    public void addAddressSuccess(String content) {
        dialogDismiss();
        // Fires the same refresh event as after an edit, so the new address appears when the list
        // screen shows again.
        EventBus.getDefault().post("", "com.mall.refresh.addresslistactivity");
        ToastUtils.showShortToast(getApplicationContext(), "添加成功");
        finish();
    }

    @Override
    public void addAddressFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }

    /**
     * Edit body: Gson writes address and index as one object. AddressListActivity declares an
     * identical class for its set-default request.
     */
    class EditAddressProtocol {
        public AddressRequestProtocol address;
        public int index;
    }
}
