/*
 * Shows the user's shipping addresses from the profile endpoint. It lets the user delete an
 * address, make one the default, edit one or add one. When the screen is opened with a "from"
 * extra, it instead lets the user pick an address and returns it to the caller. Each server call
 * goes through a presenter, which reports back through the AddressesView or DeleteAddressView
 * callbacks below. A successful delete, a successful set-default and a refresh event from
 * EditAddressActivity each call getAddressList again. The list field is the one backing store
 * shared with the adapter, so it is refilled in place rather than replaced.
 */
package com.galnevik.mall.my;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.AddressAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.AddressListPresenter;
import com.galnevik.mall.presenter.DeleteAddressPresenter;
import com.galnevik.mall.presenter.view.AddressesView;
import com.galnevik.mall.presenter.view.DeleteAddressView;
import com.galnevik.mall.protocol.request.AddressRequestProtocol;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.view.CustomAlertDialog;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.AddressListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AddressListActivity extends BaseActivity implements AddressesView, DeleteAddressView {
    private LinearLayout addressListLayout;
    private LinearLayout emptyLayout;
    private TextView addBtn;
    private RecyclerView addressRecyclerView;
    private AddressAdapter addressAdapter;

    /**
     * This list is handed to AddressAdapter at construction and the adapter reads this same
     * instance. Updates therefore clear and refill it, then notify the adapter.
     */
    private List<UpdateAccountProtocol.AddressBean> list = new ArrayList<>();
    private CustomAlertDialog delDialog;
    private AddressListPresenter addressListPresenter;
    private LoadDataView loadDataView;
    private DeleteAddressPresenter deleteAddressPresenter;

    /**
     * -1 means normal management mode. Any other value, read from the "from" intent extra, turns a
     * row tap into a selection that is returned through setResult.
     */
    private int from = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        from = getIntent().getIntExtra("from", -1);
        initViews();
        initListener();
        // The load view wraps the content layout. Its retry click repeats the full profile
        // request.
        loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.content_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAddressList();
            }
        });
        getAddressList();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("收货地址");
        addressListLayout = (LinearLayout) findViewById(R.id.address_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.address_empty_layout);
        addBtn = (TextView) findViewById(R.id.add_address_btn);
        addressRecyclerView = (RecyclerView) findViewById(R.id.address_recyclerview);
        addressAdapter = new AddressAdapter(this, list);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressRecyclerView.setAdapter(addressAdapter);
        addressRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom gap under each row, sized by the default_margin_10 dimension, with
                // no offset on the other sides.
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(0, 0, 0, margin);
            }
        });
    }

    private void initListener() {
        addressAdapter.setItemClick(new AddressListener() {

            @Override
            public void deleteAddress(View view, final int position) {
                showDelDialog(position);
            }

            @Override
            public void editAddress(View view, final int position) {
                // Guards against a tap arriving while the backing list is still empty.
                if (list.size() > 0) {
                    UpdateAccountProtocol.AddressBean addressProtocol = list.get(position);

                    if (addressProtocol != null) {
                        Intent intent = new Intent(AddressListActivity.this, EditAddressActivity.class);
                        // tag 0 makes EditAddressActivity open in edit mode and read the "data"
                        // bean. "position" is sent back to the server as the address index when
                        // the edit is saved.
                        intent.putExtra("tag", 0);
                        intent.putExtra("data", addressProtocol);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void setDefaultAddress(View view, int position) {
                setDefaultAddressByIndex(position);
            }

            @Override
            public void onItemClick(View view, int position) {
                // This only happens in selection mode: the tapped bean is returned as the "data"
                // extra with RESULT_OK and the screen closes. In management mode a plain row tap
                // does nothing.
                if (from != -1) {
                    UpdateAccountProtocol.AddressBean addressBean = list.get(position);
                    if (addressBean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", addressBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "tag" extra is set, so EditAddressActivity falls back to -1 and opens in add
                // mode.
                Intent intent = new Intent(AddressListActivity.this, EditAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Makes the address at position the default by resending it as an edit. Receiver, phone and
     * content are copied unchanged, isMain is forced to true, and index carries the list position.
     * The body has the same address-plus-index shape that EditAddressActivity sends for an edit.
     * If serialising fails, stringEntity stays null and no request is made.
     */
    private void setDefaultAddressByIndex(int position) {
        UpdateAccountProtocol.AddressBean addressProtocol = list.get(position);

        if (addressProtocol != null) {
            // One lazily created presenter serves both delete and set-default.
            if (deleteAddressPresenter == null) {
                deleteAddressPresenter = new DeleteAddressPresenter(this);
            }
            EditAddressProtocol editAddressProtocol = new EditAddressProtocol();
            AddressRequestProtocol addressRequestProtocol = new AddressRequestProtocol();
            addressRequestProtocol.receiver = addressProtocol.receiver;
            addressRequestProtocol.phone = addressProtocol.phone;
            addressRequestProtocol.isMain = true;
            addressRequestProtocol.content = addressProtocol.content;
            editAddressProtocol.address = addressRequestProtocol;
            editAddressProtocol.index = position;
            StringEntity stringEntity = null;
            try {
                String s = TempData.getGson().toJson(editAddressProtocol);
                stringEntity = new StringEntity(s, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stringEntity != null) {
                deleteAddressPresenter.setDefaultAddress(this,
                        "https://api.shop.example:8443/api/v1/client/profile/address/", stringEntity);
            }
        }
    }

    /**
     * The address is identified only by its list index, appended to the address path; for example,
     * position 2 requests that path ending in "/2". The progress dialog opened here is closed by
     * deleteAddressSuccess, deleteAddressFailure or loginInvalid.
     */
    private void deleteAddress(int position) {
        if (deleteAddressPresenter == null) {
            deleteAddressPresenter = new DeleteAddressPresenter(this);
        }
        dialogShow();
        deleteAddressPresenter.deleteAddress(this, "https://api.shop.example:8443/api/v1/client/profile/address/" + position);
    }

    /**
     * Addresses arrive inside the full profile response, so the request targets the profile
     * endpoint. The load view is put into its loading state first, and the callbacks move it to
     * success or failure.
     */
    private void getAddressList() {
        if (addressListPresenter == null) {
            addressListPresenter = new AddressListPresenter(this);
        }
        loadDataView.changeStatusView(ViewStatus.START);
        addressListPresenter.getAddressList(this, "https://api.shop.example:8443/api/v1/client/profile/");
    }

    /**
     * A new dialog is built on each call. position is captured so that the confirm click deletes
     * the tapped row and then closes the dialog.
     */
    private void showDelDialog(final int position) {
        delDialog = new CustomAlertDialog(this);
        delDialog.setTitle("确定要删除该地址吗？");
        delDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(position);
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    /**
     * Both presenters share this callback. It closes any progress dialog, shows the failure state
     * and calls showLoginOther.
     */
    @Override
    public void loginInvalid(String message) {
        dialogDismiss();
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther();
    }

    @Override
    public void getAddressListSuccess(String content) {
        // Any response marks the load view successful before parsing. A JSON syntax error is
        // logged and leaves updateAccountProtocol null, so neither the preferences nor the list
        // are touched.
        loadDataView.changeStatusView(ViewStatus.SUCCESS);
        UpdateAccountProtocol updateAccountProtocol = null;
        try {
            updateAccountProtocol = TempData.getGson().fromJson(content, UpdateAccountProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (updateAccountProtocol != null) {
            // Because the response is the whole profile, it also refreshes the cached account
            // fields in preferences. Location and the address list are stored as Gson JSON
            // strings.
            PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", updateAccountProtocol.nickname);
            PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", updateAccountProtocol.age);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_constellation", updateAccountProtocol.constellation);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", updateAccountProtocol.birthdate);

            UpdateAccountProtocol.LocationBean locationBean = updateAccountProtocol.location;
            PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(locationBean));

            List<UpdateAccountProtocol.AddressBean> addressList = updateAccountProtocol.addresses;
            PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(addressList));

            PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", updateAccountProtocol.gender);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", updateAccountProtocol.avatarImageUrl);
            // With at least one address, the shared list is refilled and the adapter notified. A
            // null or empty address list shows the empty layout and hides the recycler view
            // instead.
            if (addressList != null && addressList.size() > 0) {
                list.clear();
                list.addAll(addressList);

                addressAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
                addressRecyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                addressRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Event-bus subscriber that runs on the main thread. EditAddressActivity posts to this tag
     * after a successful add or edit, and the payload string is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "com.mall.refresh.addresslistactivity")
    public void refresh(String string) {
        getAddressList();
    }

    @Override
    public void getAddressListFailure(String msg) {
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }

    /**
     * Reloads the list from the server rather than removing the row locally.
     */
    @Override
    public void deleteAddressSuccess(String content) {
        dialogDismiss();
        getAddressList();
        ToastUtils.showShortToast(getApplicationContext(), "删除成功");
    }

    @Override
    public void deleteAddressFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }


    /**
     * Request body for set-default. Gson serialises it as one object holding the address and its
     * index.
     */
    class EditAddressProtocol {
        public AddressRequestProtocol address;
        public int index;
    }

    /**
     * The reload picks up the new default flag from the server.
     */
    @Override
    public void setDefaultAddressSuccess(String content) {
        ToastUtils.showShortToast(getApplicationContext(), "设置成功");
        getAddressList();
    }

    @Override
    public void setDefaultAddressFailure(String msg) {
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }
}
