/*
 * Shows the signed-in user's profile (nickname, mobile, gender, birthday, city, avatar) and lets
 * the user edit and save it. refrushUI fills the screen from saved preferences. Saving sends the
 * edited fields through UpdateAccountInfoPresenter, and the server's answer is written back to
 * preferences before the screen is refreshed. A new avatar comes from one of two paths: a preset
 * image from the popup, whose URL is posted at once, or a camera or gallery image. That image is
 * cropped into a fixed file, uploaded to object storage with a fetched token, and then its URL is
 * posted. The steps of the image path are chained through request codes and shared fields
 * (cameraFileUri, imageUri, resultFile, cosPath).
 */
package com.galnevik.mall.my;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.contacts.province.GetJsonDataUtil;
import com.galnevik.mall.contacts.province.ProvinceUtils;
import com.galnevik.mall.presenter.CosUploadPresenter;
import com.galnevik.mall.presenter.UpdateAccountInfoPresenter;
import com.galnevik.mall.presenter.view.CosUpLoadView;
import com.galnevik.mall.presenter.view.UpdateAccountInfoView;
import com.galnevik.mall.protocol.request.UpdateAccountInfoRequestProtocol;
import com.galnevik.mall.protocol.response.CosTokenProtocol;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.protocol.response.UserProtocol;
import com.galnevik.mall.utils.CosUploadUtils;
import com.galnevik.mall.utils.PictureUtil;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.view.SelectPicPopupWindow;
import com.galnevik.mall.view.listener.CheckImgListener;
import com.galnevik.mall.view.listener.UploadCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The presenters report back through the methods overridden here: updateAccountInfoSuccess and
 * updateAccountInfoFailure for the profile save, getCosTokenSuccess and getCosTokenFailure for the
 * storage token, and loginInvalid when the session is rejected.
 */
public class AccountInfoActivity extends BaseActivity implements UpdateAccountInfoView, CosUpLoadView {

    private EditText nameEdit;
    private TextView saveBtn;

    private LinearLayout userHeadLayout;
    private ImageView userHeadImg;
    private TextView mobileTv;
    private LinearLayout genderLayout;
    private TextView genderTv;
    private LinearLayout birthdayLayout;
    private TextView birthdayTv;
    private TextView constellaTv;
    private TextView ageTv;
    private LinearLayout addressLayout;
    private TextView addressTv;

    private TimePickerView timePickView;

    private OptionsPickerView addressPickView;

    private OptionsPickerView genderPicker;

    /**
     * Picker positions map straight onto this list, so its order fixes what each index means: 0 is
     * 女, 1 is 男, 2 is 保密.
     */
    private List<Gender> genders;

    private UpdateAccountInfoPresenter updateAccountInfoPresenter;

    /**
     * The address loading and the avatar file polling are posted to this handler, and onDestroy
     * clears it so no posted runnable outlives the screen.
     */
    private Handler mHandler = new Handler();

    private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框

    /**
     * Set by takeCamera to the file the camera writes to, and read when request code 2 returns so
     * that file can be cropped.
     */
    private Uri cameraFileUri = null;
    /**
     * The crop output location, set in startPhotoZoom and decoded when request code 3 returns.
     */
    private Uri imageUri;

    /**
     * Request code 1 serves both the gallery pick and the camera permission request; camera
     * capture uses 2 and the crop uses 3.
     */
    private static final int CAMERA = 1;

    /**
     * Absolute path of the latest camera file, handed to PictureUtil.galleryAddPic after capture.
     */
    private String fileAbsolutePath;

    /**
     * Set only when the user confirms a city in the address picker; until then it stays null and a
     * save sends a null location.
     */
    private UpdateAccountInfoRequestProtocol.LocationBean locationBean;

    private CosUploadPresenter cosUploadPresenter;

    /**
     * Object key built in uploadUserHead and reused in getCosTokenSuccess for both the upload
     * target and the public avatar URL, so both must see the same value.
     */
    private String cosPath;

    /**
     * The crop output file, always temp.png in FILE_PATH_CACHE; uploadUserHead polls its length
     * and getCosTokenSuccess uploads it.
     */
    private File resultFile;

    private String gender;

    /**
     * Directory that startPhotoZoom creates on demand to hold the cropped avatar.
     */
    private String FILE_PATH_CACHE = Environment.getExternalStorageDirectory().toString() + "/sharemall/pic/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        // The list is filled before any listener is attached, so the gender picker always has its
        // three entries.
        genders = new ArrayList<>();
        genders.add(new Gender("女"));
        genders.add(new Gender("男"));
        genders.add(new Gender("保密"));

        initViews();
        initListener();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("个人信息");
        nameEdit = findViewById(R.id.name_edit);
        saveBtn = findViewById(R.id.save_btn);
        userHeadLayout = findViewById(R.id.user_head_layout);
        userHeadImg = findViewById(R.id.user_head_img);
        mobileTv = findViewById(R.id.mobile_textview);
        genderLayout = findViewById(R.id.gender_layout);
        genderTv = findViewById(R.id.gender_textview);
        birthdayLayout = findViewById(R.id.birthday_layout);
        birthdayTv = findViewById(R.id.birthday_textview);
        constellaTv = findViewById(R.id.constella_textview);
        ageTv = findViewById(R.id.age_textview);
        addressLayout = findViewById(R.id.address_layout);
        addressTv = findViewById(R.id.address_textview);
        // Built here eagerly; the birthday click only rebuilds it if it is still null.
        initTimePicker();
        refrushUI();
    }

    private void refrushUI() {
        // The saved avatar URL gets a fixed query suffix, and the default mipmap is passed as the
        // fallback image.
        TempData.loadImageToRoundImageview(this, userHeadImg, PreferenceUtils.getPrefString(this,
                "account_head_img","")+ "?imageView2/0/w/101/h/101", R.mipmap.user_default_img);
        nameEdit.setText(PreferenceUtils.getPrefString(this, "account_nick_name", ""));
        mobileTv.setText(PreferenceUtils.getPrefString(this, "account_user_name", ""));
        birthdayTv.setText(PreferenceUtils.getPrefString(this, "account_birthday", ""));
        // Age is stored as an int and defaults to 0, so a user with no saved age sees "0".
        ageTv.setText("" + PreferenceUtils.getPrefInt(this, "account_age", 0));
        constellaTv.setText(PreferenceUtils.getPrefString(this, "account_constellation", ""));
        String gender = PreferenceUtils.getPrefString(this, "account_gender", "");
        // Saved codes map to labels: "100" gives 男, "200" gives 女, and any other value, including
        // an empty one, gives 保密; updateAccountInfo maps the labels back.
        if (gender.equals("100")) {
            genderTv.setText("男");
        }else if(gender.equals("200")){
            genderTv.setText("女");
        }else{
            genderTv.setText("保密");
        }

        UserProtocol.User.LocationBean locationBean = null;
        // The location is stored as JSON by updateAccountInfoSuccess; malformed JSON is only
        // logged and leaves locationBean null.
        try {
            locationBean = TempData.getGson().fromJson(PreferenceUtils.getPrefString(this,
                    "account_location", ""), UserProtocol.User.LocationBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (locationBean != null && !TextUtils.isEmpty(locationBean.province)) {
            // The three parts are joined with no separator, and the city line is left untouched
            // when no province is saved.
            addressTv.setText(locationBean.province + locationBean.city + locationBean.district);
        }
    }

    private void initListener() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover validation toasts or the
                // loading dialog.
                showKeyboard(false);
                if (validate()) {
                    updateAccountInfo();
                }
            }
        });

        userHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                showPopwindow();
            }
        });
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPickView();
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(false);
                // Guards against a null picker before show.
                if (timePickView == null) {
                    initTimePicker();
                }
                timePickView.show();
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(false);
                // When checkData reports true, the province lists are cleared and rebuilt from the
                // JSON data inside a posted runnable, with the loading dialog around the work and
                // the picker opened only after loading finishes; otherwise the lists already held
                // are used.
                if (ProvinceUtils.checkData()) {
                    ProvinceUtils.clear();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogShow();
                            GetJsonDataUtil.initJsonData(AccountInfoActivity.this);
                            // If addressPickView was built earlier it is shown as built, with the
                            // lists that were handed to setPicker at that time.
                            showAddressPicker();
                            dialogDismiss();
                        }
                    });
                } else {
                    showAddressPicker();
                }
            }
        });

    }

    /**
     * Built once and reused. The three selected indices walk three nested lists: options1Items[i],
     * options2Items[i][j] and options3Items[i][j][k].
     */
    private void showAddressPicker() {
        if (addressPickView == null) {
            addressPickView = new OptionsPickerView.Builder(AccountInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String address = ProvinceUtils.options1Items.get(options1).getPickerViewText()
                            + ProvinceUtils.options2Items.get(options1).get(options2)
                            + ProvinceUtils.options3Items.get(options1).get(options2).get(options3);
                    // A fresh bean replaces any earlier choice; this listener is the only place
                    // locationBean is set.
                    locationBean = new UpdateAccountInfoRequestProtocol.LocationBean();
                    locationBean.province = ProvinceUtils.options1Items.get(options1).getPickerViewText();
                    locationBean.city = ProvinceUtils.options2Items.get(options1).get(options2);
                    locationBean.district = ProvinceUtils.options3Items.get(options1).get(options2).get(options3);
                    addressTv.setText(address);
                }
            })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
            // The three lists must be index-aligned, since each inner list belongs to the entry at
            // the same position one level up.
            addressPickView.setPicker(ProvinceUtils.options1Items, ProvinceUtils.options2Items, ProvinceUtils.options3Items);//添加数据
        }
        addressPickView.show();
    }

    /**
     * The birthday can be picked from 1900-01-01 up to the current moment, and the current date
     * starts out selected.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January.
        startDate.set(1900, 0, 1);
        //时间选择器
        timePickView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is shown as yyyy-MM-dd, for example 1990-05-03, and that text is
                // later sent as the birthdate.
                birthdayTv.setText(getTime(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)//是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
    }

    private String getTime(Date date, String dateformat) {//可根据需要自行截取数据显示,dateformat like "yyyy-MM-dd"
        // A new formatter is built on each call with the default locale.
        SimpleDateFormat format = new SimpleDateFormat(dateformat);
        return format.format(date);
    }

    /**
     * Uses a custom layout whose finish button calls returnData, which fires onOptionsSelect with
     * the current position, and then dismisses the picker.
     */
    private void showGenderPickView() {
        if (genderPicker == null) {
            genderPicker = new OptionsPickerView.Builder(AccountInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = genders.get(options1).getPickerViewText();
                    genderTv.setText(tx);
                }
            }).setLayoutRes(R.layout.gender_layout, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            genderPicker.returnData();
                            genderPicker.dismiss();
                        }
                    });

                }
            })
                    .build();
            genderPicker.setPicker(genders);
        }
        genderPicker.show();
    }

    @Override
    public void updateAccountInfoSuccess(String content) {
        dialogDismiss();
        UpdateAccountProtocol userProtocol = null;
        try {
            userProtocol = TempData.getGson().fromJson(content, UpdateAccountProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (userProtocol != null) {
            PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.nickname);
            PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", userProtocol.age);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_constellation", userProtocol.constellation);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", userProtocol.birthdate);
            UpdateAccountProtocol.LocationBean locationBean = userProtocol.location;
            // Stored as JSON so refrushUI can parse it back into a LocationBean.
            PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(locationBean));

            List<UpdateAccountProtocol.AddressBean> list = userProtocol.addresses;
            // The address list is saved under its own key; nothing on this screen reads it.
            PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(list));

            PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.gender);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", userProtocol.avatarImageUrl);
            refrushUI();
        }
        // The success toast is shown even when the body could not be parsed and nothing was saved.
        ToastUtils.showShortToast(getApplicationContext(), "修改成功");
    }

    @Override
    public void updateAccountInfoFailure(String msg) {
        dialogDismiss();
        ToastUtils.showLongToast(getApplicationContext(), msg);
    }

    @Override
    public void loginInvalid(String msg) {
        dialogDismiss();
        // A rejected session sends the user to showLoginOther after the dialog is closed.
        showLoginOther();
    }

    /**
     * A new popup is built on each call. Its photo and album buttons go through itemsOnClick,
     * while choosing a preset image posts that image's URL straight to the avatar endpoint with no
     * upload.
     */
    private void showPopwindow() {
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, new CheckImgListener() {
            @Override
            public void onItemClick(View v, SelectPicPopupWindow.ConImg img) {
                menuWindow.dismiss();
                if (img != null) {
                    // Gson turns UploadModel into a one-field JSON body holding avatarImageUrl.
                    UploadModel uploadModel = new UploadModel();
                    uploadModel.avatarImageUrl = img.imgUrl;
                    StringEntity stringEntity = null;
                    String s = TempData.getGson().toJson(uploadModel);
                    try {
                        stringEntity = new StringEntity(s, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stringEntity != null) {
                        AsyncHttpUtils.postData(AccountInfoActivity.this, "https://api.shop.example:8443/api/v1/client/profile/avatar"
                                , stringEntity, new BaseRequestCallback() {
                                    @Override
                                    public void failure(String msg) {
                                        dialogDismiss();
                                        ToastUtils.showShortToast(getApplicationContext(), "上传图片失败，请重试");
                                    }

                                    @Override
                                    public void success(String content) {
                                        dialogDismiss();
                                        UpdateAccountProtocol model = null;
                                        try {
                                            model = TempData.getGson().fromJson(content, UpdateAccountProtocol.class);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        if (model != null) {
                                            // The URL the server returns is saved, then read back
                                            // and loaded with the fixed size suffix.
                                            PreferenceUtils.setPrefString(AccountInfoActivity.this, "account_head_img", model.avatarImageUrl);
                                            TempData.loadImage(AccountInfoActivity.this, userHeadImg, PreferenceUtils.getPrefString(AccountInfoActivity.this, "account_head_img", "")+ "?imageView2/0/w/101/h/101",
                                                    R.mipmap.user_default_img);
                                        }
                                    }

                                    @Override
                                    public void loginInvalid(String msg) {
                                        dialogDismiss();
                                        showLoginOther();
                                    }
                                }, true);
                    }
                }
            }
        }, getString(R.string.photograph), getString(R.string.album));
        // 显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.baselayout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 照相获取用户头像
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is hidden before another screen is launched.
            menuWindow.hiddenPopupWindow();
            switch (v.getId()) {
                // Take photo goes to takeCamera; the second button opens the gallery picker with
                // request code 1, whose result is cropped in onActivityResult.
                case R.id.btn_take_photo:
                    takeCamera();
                    break;
                case R.id.btn_pick_delete:
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, CAMERA);
                    } catch (ActivityNotFoundException anfe) {
                        // Shown when no app can handle the pick intent.
                        ToastUtils.showShortToast(getApplicationContext(), R.string.devier_has_not_camera);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA) {
            // Only the first result is checked, since the request in takeCamera asks for the
            // single CAMERA permission; an interrupted request brings none and counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, the capture is started again from the beginning.
                takeCamera();
            } else {
                ToastUtils.showShortToast(getApplicationContext(), "相机权限请求失败,请在设置中开启相机权限！");
            }
        }
    }

    /**
     * 调用摄像头拍照
     */
    private void takeCamera() {
        // Creates the directory if needed and names the file "<current millis>.png", so each
        // capture gets a new file. The file URI goes to the camera as EXTRA_OUTPUT, and request
        // code 2 brings control back to onActivityResult.
        try {
            String mCurrentPhotoPath = Environment.getExternalStorageDirectory().toString() + "/sharemall";
            File filePath = new File(mCurrentPhotoPath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File file = new File(filePath, System.currentTimeMillis() + ".png");
            // 必须确保文件夹路径存在，否则拍照后无法完成回调
            fileAbsolutePath = file.getAbsolutePath();

            // Kept in a field because the result handler for code 2 needs it to start the crop.
            cameraFileUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定照片存储路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {                  //6.0才用动态权限
                // Any exception while launching the camera is treated as a missing permission on
                // API 23 and later. The request code CAMERA routes the answer to
                // onRequestPermissionsResult, which calls takeCamera again on grant.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);    //请求所需要的权限
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CAMERA) {
                if (imageReturnIntent != null) {
                    Uri uri = imageReturnIntent.getData();
                    startPhotoZoom(uri);
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                }
            } else if (requestCode == 2) {
                try {
                    // A failure to add the photo to the gallery is ignored so the crop still
                    // starts.
                    PictureUtil.galleryAddPic(this, fileAbsolutePath);
                } catch (Exception e) {
                }
                if (cameraFileUri != null) {
                    startPhotoZoom(cameraFileUri);
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                }
            } else if (requestCode == 3) {
                // The crop result needs a non-null return intent even though the image itself is
                // read from imageUri.
                if (imageReturnIntent != null) {
                    if (imageUri != null) {
                        Bitmap bitmap = null;
                        // try-with-resources closes the stream; an IOException is logged and
                        // leaves bitmap null, which takes the error toast path.
                        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            userHeadImg.setImageBitmap(bitmap);
                            // The decoded bitmap is shown at once, before the upload has finished.
                            uploadUserHead();
                        } else {
                            ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

    /**
     * Shows the loading dialog, then checks resultFile once a second until it has a non-zero
     * length. It then builds the object key and asks for a storage token, and the answer arrives
     * in getCosTokenSuccess or getCosTokenFailure. If the file stays empty, polling goes on until
     * onDestroy clears the handler.
     */
    private void uploadUserHead() {
        dialogShow();
        if (cosUploadPresenter == null) {
            cosUploadPresenter = new CosUploadPresenter(this);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long length = resultFile.length();
                if (length > 0) {
                    // The key is a fixed prefix plus the current time in millis, so each upload
                    // gets a distinct object.
                    cosPath = "/Shop-App/user/" + (new Date()).getTime();
                    // 查询签名信息
                    cosUploadPresenter.getCosToken(AccountInfoActivity.this, "https://api.shop.example:8443/api/v1/shared/cos/token?key=" + cosPath + "&method=put");
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.post(runnable);
    }

    @Override
    public void getCosTokenSuccess(String content) {
        CosTokenProtocol cosTokenProtocol = null;
        try {
            cosTokenProtocol = TempData.getGson().fromJson(content, CosTokenProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (cosTokenProtocol != null) {
            // Computed before the upload so the callback can capture it as an effectively final
            // local.
            String avatarUrl = "https://" + cosTokenProtocol.bucket + "-" + cosTokenProtocol.appId + ".cossh.myqcloud.com" + cosPath;

            CosUploadUtils.startAsync(getApplicationContext(), cosTokenProtocol.appId, cosTokenProtocol.bucket, cosTokenProtocol.region,
                    cosTokenProtocol.secretId, cosTokenProtocol.secretKey, cosPath, resultFile.getAbsoluteFile().getPath(), new UploadCallback() {
                        @Override
                        public void uploadSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UploadModel uploadModel = new UploadModel();
                                    uploadModel.avatarImageUrl = avatarUrl;
                                    StringEntity stringEntity = null;
                                    String s = TempData.getGson().toJson(uploadModel);
                                    try {
                                        stringEntity = new StringEntity(s, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (stringEntity != null) {
                                        AsyncHttpUtils.postData(AccountInfoActivity.this, "https://api.shop.example:8443/api/v1/client/profile/avatar"
                                                , stringEntity, new BaseRequestCallback() {
                                                    @Override
                                                    public void failure(String msg) {
                                                        dialogDismiss();
                                                        ToastUtils.showShortToast(getApplicationContext(), "上传图片失败，请重试");
                                                    }

                                                    @Override
                                                    public void success(String content) {
                                                        dialogDismiss();
                                                        UpdateAccountProtocol model = null;
                                                        try {
                                                            model = TempData.getGson().fromJson(content, UpdateAccountProtocol.class);
                                                        } catch (JsonSyntaxException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (model != null) {
                                                            // The server's stored URL, not the one built
                                                            // locally, is what gets saved and shown.
                                                            PreferenceUtils.setPrefString(AccountInfoActivity.this, "account_head_img", model.avatarImageUrl);
                                                            TempData.loadImage(getApplicationContext(), userHeadImg, PreferenceUtils.getPrefString(AccountInfoActivity.this, "account_head_img", "") + "?imageView2/0/w/100/h/100",
                                                                    R.mipmap.user_default_img);
                                                        }
                                                    }

                                                    @Override
                                                    public void loginInvalid(String msg) {
                                                        dialogDismiss();
                                                        showLoginOther();
                                                    }
                                                }, true);
                                    }
                                }
                            });
                        }

                        @Override
                        public void uploadFailure() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogDismiss();
                                    ToastUtils.showShortToast(getApplicationContext(), "上传失败");
                                }
                            });
                        }
                    });
        } else {
            // An unparseable token response closes the dialog and reports failure, and no upload
            // is attempted.
            dialogDismiss();
            ToastUtils.showShortToast(getApplicationContext(), "上传失败");
        }
    }

    @Override
    public void getCosTokenFailure(String msg) {
        dialogDismiss();
        // A token request failure ends the flow here, so the avatar already shown on screen is
        // never posted.
        ToastUtils.showShortToast(getApplicationContext(), "上传失败");
    }

    /**
     * The request body for both avatar posts; Gson writes its single field as the JSON key.
     */
    class UploadModel {
        public String avatarImageUrl;
    }

    /**
     * 调用系统裁剪功能裁剪图片
     *
     * @param uri 图片Uri
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        //裁剪宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪生成图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        File file = new File(FILE_PATH_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 新建文件，用来存储截取后的图片。
        resultFile = new File(file, "temp.png");
        // 如果已经存在（上次截取的结果），则将其删除。
        if (resultFile.exists()) {
            resultFile.delete();
        }
        try {
            // 创建文件
            resultFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored for the code 3 handler, which decodes the bitmap from this URI.
        imageUri = Uri.fromFile(resultFile);
        // 输出Uri
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //是否返回数据
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);
    }

    /**
     * Checks nickname, then gender, then birthday; the first empty one shows a toast and returns
     * false. An empty city only shows a reminder, and the method still returns true so the save
     * goes ahead.
     */
    private boolean validate() {
        boolean result = false;
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请填写昵称");
        } else if (TextUtils.isEmpty(genderTv.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请选择性别");
        } else if (TextUtils.isEmpty(birthdayTv.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请选择出生日期");
        } else {
            if (TextUtils.isEmpty(addressTv.getText().toString().trim())) {
                ToastUtils.showShortToast(getApplicationContext(), "请选择常驻城市");
            }
            result = true;
        }
        return result;
    }

    /**
     * Creates the presenter on first use, builds the request from the on-screen values, and sends
     * it as a UTF-8 JSON body. The dialog is shown only if the body was built, and the outcome
     * comes back through updateAccountInfoSuccess or updateAccountInfoFailure.
     */
    private void updateAccountInfo() {
        if (updateAccountInfoPresenter == null) {
            updateAccountInfoPresenter = new UpdateAccountInfoPresenter(this);
        }
        UpdateAccountInfoRequestProtocol updateAccountInfoRequestProtocol = new UpdateAccountInfoRequestProtocol();
        updateAccountInfoRequestProtocol.birthdate = birthdayTv.getText().toString();
        String gender = genderTv.getText().toString();
        // Labels become codes: 男 gives "100", 女 gives "200", and anything else, such as 保密, gives
        // "300".
        updateAccountInfoRequestProtocol.gender = gender.equals("男") ? "100" : gender.equals("女") ? "200" : "300";
        updateAccountInfoRequestProtocol.nickname = nameEdit.getText().toString();
        // Null unless a city was picked in this session, even when a saved location is on screen.
        updateAccountInfoRequestProtocol.location = locationBean;
        StringEntity stringEntity = null;
        String s = TempData.getGson().toJson(updateAccountInfoRequestProtocol);
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            dialogShow();
            updateAccountInfoPresenter.updateAccountInfo(this, stringEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, which also stops the avatar file polling.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wraps a gender label so the picker can show it through getPickerViewText.
     */
    class Gender implements IPickerViewData {

        private String gender;

        public Gender(String gender) {
            this.gender = gender;
        }

        @Override
        public String getPickerViewText() {
            return this.gender;
        }
    }

}
