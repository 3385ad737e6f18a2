/*
 * Collects a new user's profile (avatar, nickname, gender, birth date and home city) and submits
 * it in two requests. The avatar comes either from a preset in the popup, whose URL is used as is,
 * or from a camera or gallery image that is cropped into a temp PNG. onActivityResult routes these
 * steps by request codes 1, 2 and 3. On confirm, a preset URL is posted straight to the avatar
 * endpoint, while a cropped file first goes through upload(): token request, async upload, then a
 * post of the built URL. A successful avatar post calls updateAccountInfo, whose success handler
 * caches the returned profile in preferences and finishes. The steps pass state through fields
 * such as isPresetAvatar, resultFile, cosPath and locationBean rather than through parameters.
 */
package com.galnevik.mall.signin;

import android.Manifest;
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
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.MallMainActivity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 完善个人信息界面
 */
public class PerfectedAccountInfoActivity extends BaseActivity implements UpdateAccountInfoView, CosUpLoadView {
    private TextView timeTv, addressTv, confirmBtn;
    private RadioGroup radioGroup;
    private UpdateAccountInfoPresenter updateAccountInfoPresenter;
    /**
     * time holds the birth date as yyyy-MM-dd for the request; address holds the picker's display
     * text and only feeds the validate() check; gender holds the code set by the radio listener.
     */
    private String time, address, gender;
    /**
     * Request code for the camera permission dialog only; activity results use their own codes 1,
     * 2 and 3, so sharing the value 1 with the gallery pick does not clash.
     */
    private static final int CAMERA = 1;
    private EditText nickNameEdit;
    private ImageView userHeadImg;
    /**
     * Chooses the avatar branch in validate() and on confirm: true after a preset is picked in the
     * popup, false after a crop decodes. It starts false, so a cropped file is required until a
     * preset is chosen.
     */
    private boolean isPresetAvatar;
    private String presetAvatarUrl;
    /**
     * Crop output file, recreated empty by each startPhotoZoom call; its length stays 0 until the
     * crop app writes to it, which both validate() and upload() rely on.
     */
    private File resultFile;
    private CosUploadPresenter cosUploadPresenter;
    /**
     * Object key chosen in upload() before the token request; getCosTokenSuccess uses the same
     * value for the upload target and for the public URL, so the two always agree.
     */
    private String cosPath;
    /**
     * Built only in the address picker callback and sent as the profile location; it is null until
     * a city is picked, a case that validate() rules out through address.
     */
    private UpdateAccountInfoRequestProtocol.LocationBean locationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefected_account_info);
        // from is 0 when the extra is absent; updateAccountInfoSuccess opens the main screen only
        // in that case before finishing.
        from = getIntent().getIntExtra("from", 0);
        initViews();
        initListener();
        // The listener is registered before this call, so selecting the default button fires it
        // and gender starts as "200"; swapping these two calls would leave gender null until the
        // user taps a button.
        radioGroup.check(R.id.ms_btn);
        // Built eagerly here, so the date label's click handler only rebuilds it if timePickView
        // is still null.
        initTimePicker();
    }

    private void initViews() {
        setTopTitle("个人信息");
        timeTv = (TextView) findViewById(R.id.time_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        userHeadImg = (ImageView) findViewById(R.id.user_head_img);
        nickNameEdit = (EditText) findViewById(R.id.nickname_edit);
        // Shows the avatar cached in preferences, falling back to the default image resource when
        // none is stored.
        TempData.loadImage(getApplicationContext(), userHeadImg, PreferenceUtils.getPrefString(this, "account_head_img", ""), R.mipmap.user_default_img);
    }

    private void initListener() {
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePickView == null) {
                    initTimePicker();
                }
                timePickView.show();
            }
        });
        addressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkData() returns true, the province data is cleared and reloaded by
                // initJsonData before the picker opens. That work is posted to mHandler and
                // wrapped in the progress dialog; otherwise the picker opens at once on the
                // existing lists.
                if (ProvinceUtils.checkData()) {
                    ProvinceUtils.clear();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogShow();
                            GetJsonDataUtil.initJsonData(PerfectedAccountInfoActivity.this);
                            showAddressPicker();
                            dialogDismiss();
                        }
                    });
                } else {
                    showAddressPicker();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button to the gender code sent in the request; an unknown id
                // leaves the previous value in place.
                switch (checkedId) {
                    case R.id.man_btn:
                        gender = "100";
                        break;
                    case R.id.ms_btn:
                        gender = "200";
                        break;
                    case R.id.secret_btn:
                        gender = "300";
                        break;
                    default:
                        break;
                }
            }
        });
        userHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    dialogShow();
                    // isPresetAvatar is true when a preset was picked from the popup (its URL is
                    // posted directly); it is false after a successful crop, in which case the
                    // file is uploaded to COS first and the resulting URL is posted.
                    if (isPresetAvatar) {
                        // 预设头像
                        UploadModel uploadModel = new UploadModel();
                        // Preset branch: the popup's URL is sent directly as the avatarImageUrl
                        // field of an UploadModel, with no file upload.
                        uploadModel.avatarImageUrl = presetAvatarUrl;
                        StringEntity stringEntity = null;
                        String json = TempData.getGson().toJson(uploadModel);
                        try {
                            // If building the entity throws, stringEntity stays null and the post
                            // below is skipped.
                            stringEntity = new StringEntity(json, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (stringEntity != null) {
                            AsyncHttpUtils.postData(PerfectedAccountInfoActivity.this, "https://api.shop.example:8443/api/v1/client/profile/avatar", stringEntity,
                                    new BaseRequestCallback() {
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
                                                // A parse failure leaves model null, so neither the
                                                // avatar preference nor the profile update happens.
                                                model = TempData.getGson().fromJson(content, UpdateAccountProtocol.class);
                                            } catch (JsonSyntaxException e) {
                                                e.printStackTrace();
                                            }
                                            if (model != null) {
                                                // 保存头像
                                                PreferenceUtils.setPrefString(PerfectedAccountInfoActivity.this, "account_head_img", model.avatarImageUrl);
                                                // The profile update starts only after the avatar is
                                                // accepted, so a failed avatar post stops the whole
                                                // submission.
                                                updateAccountInfo();
                                            }
                                        }

                                        @Override
                                        public void loginInvalid(String msg) {
                                            dialogDismiss();
                                            showLoginOther();
                                        }
                                    }, true);
                        }
                    } else {
                        // Cropped-image branch: upload() waits for the file, requests a COS token,
                        // and the flow continues in getCosTokenSuccess.
                        upload();
                    }
                }
            }
        });
    }

    /**
     * Apart from the toast it has no side effects; the confirm handler shows the progress dialog
     * and starts a request only when it returns true.
     */
    private boolean validate() {
        boolean flag = false;
        // Which avatar source is required depends on isPresetAvatar: a preset needs presetAvatarUrl,
        // a cropped image needs a non-empty resultFile (a cancelled crop leaves it empty). Then
        // nickname (trimmed), birth date and city are checked in that order, and only the first
        // missing one is reported.
        if (isPresetAvatar) {
            if (TextUtils.isEmpty(presetAvatarUrl)) {
                ToastUtils.showShortToast(getApplicationContext(), "请选择头像");
                return flag;
            }
        } else {
            if (resultFile == null || resultFile.length() == 0) {
                ToastUtils.showShortToast(getApplicationContext(), "请选择头像");
                return flag;
            }
        }

        // Only the trimmed text is checked here, so a nickname of spaces fails; updateAccountInfo
        // sends the text exactly as typed.
        if (TextUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(getApplicationContext(), "请填写昵称");
        } else if (TextUtils.isEmpty(time)) {
            ToastUtils.showShortToast(getApplicationContext(), "请选择出生日期");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showShortToast(getApplicationContext(), "请选择常驻城市");
        } else {
            flag = true;
        }
        return flag;
    }

    private OptionsPickerView addressPickView;

    private void showAddressPicker() {
        // Built once and cached, so later taps reuse the lists given to setPicker on the first
        // call.
        if (addressPickView == null) {
            addressPickView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The three indices walk the nested lists in ProvinceUtils: with (0, 1, 2),
                    // the province is entry 0, the city is options2Items[0][1] and the district is
                    // options3Items[0][1][2], joined with two spaces for display.
                    String tx = ProvinceUtils.options1Items.get(options1).getPickerViewText()
                            + "  " + ProvinceUtils.options2Items.get(options1).get(options2)
                            + "  " + ProvinceUtils.options3Items.get(options1).get(options2).get(options3);
                    address = tx;
                    // A fresh LocationBean on each selection, so a new pick replaces the whole
                    // location rather than mixing fields from two picks.
                    locationBean = new UpdateAccountInfoRequestProtocol.LocationBean();
                    locationBean.province = ProvinceUtils.options1Items.get(options1).getPickerViewText();
                    locationBean.city = ProvinceUtils.options2Items.get(options1).get(options2);
                    locationBean.district = ProvinceUtils.options3Items.get(options1).get(options2).get(options3);
                    addressTv.setText(tx);
                }
			}).setTitleText("城市选择")
				.setDividerColor(Color.BLACK)
				.setTextColorCenter(Color.BLACK)
				.setContentTextSize(20)
				.build();
			addressPickView.setPicker(ProvinceUtils.options1Items, ProvinceUtils.options2Items, ProvinceUtils.options3Items);
		}
		addressPickView.show();
	}

	private TimePickerView timePickView;

	private void initTimePicker() {
		// selectedDate is both the initial date and the upper bound, so no future birth date can
		// be chosen.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so month 0 here is the first month; this sets the
		// earliest selectable day.
		startDate.set(1900, 0, 1);
		timePickView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The same day is stored with dashes for the request and shown with slashes in the
				// label, so the two strings differ only in separators.
				time = getTime(date, "yyyy-MM-dd");
				timeTv.setText(getTime(date, "yyyy/MM/dd"));
			}
		}).setType(new boolean[]{true, true, true, false, false, false})
				.setLabel("", "", "", "", "", "")
				.isCenterLabel(false)
				.setDividerColor(Color.DKGRAY)
				.setContentSize(21)
				.setDate(selectedDate)
				.setRangDate(startDate, selectedDate)
				.setBackgroundId(0x00FFFFFF)
				.setDecorView(null)
				.build();
	}

	private String getTime(Date date, String dateformat) {
		// A new SimpleDateFormat per call with the default locale; instances of this class are not
		// thread-safe, so they are not shared.
		SimpleDateFormat format = new SimpleDateFormat(dateformat);
		return format.format(date);
	}

	/**
	 * Reuses one presenter across taps; the runnable below re-posts itself until the cropped file
	 * holds data and then asks for an upload token.
	 */
	private void upload() {
		if (cosUploadPresenter == null) {
			cosUploadPresenter = new CosUploadPresenter(this);
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Polls once per second while resultFile is still empty; onDestroy removes any
				// pending post, which ends the loop.
				if (resultFile.length() > 0) {
					// The key is the folder plus the current time in milliseconds, e.g. 12345
					// gives "/GalneVik-App/user/12345", so each attempt writes a new object.
					cosPath = "/GalneVik-App/user/" + new Date().getTime();
					// The key and the put method travel as query parameters; the reply arrives in
					// getCosTokenSuccess or getCosTokenFailure.
					cosUploadPresenter.getCosToken(PerfectedAccountInfoActivity.this, "https://api.shop.example:8443/api/v1/shared/cos/token" + "?" + "key=" + cosPath + "&method=put");
				} else {
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		mHandler.post(runnable);
	}

	/**
	 * Sends the nickname, gender, birth date and location gathered on this screen; it is reached
	 * only from a successful avatar post, so the stored avatar is already updated.
	 */
	private void updateAccountInfo() {
		if (updateAccountInfoPresenter == null) {
			updateAccountInfoPresenter = new UpdateAccountInfoPresenter(this);
		}
		UpdateAccountInfoRequestProtocol updateAccountInfoRequestProtocol = new UpdateAccountInfoRequestProtocol();
		updateAccountInfoRequestProtocol.birthdate = time;
		updateAccountInfoRequestProtocol.gender = gender;
		updateAccountInfoRequestProtocol.nickname = nickNameEdit.getText().toString();
		updateAccountInfoRequestProtocol.location = locationBean;
		// The relation id is added only when one is stored; updateAccountInfoSuccess clears it, so
		// it is sent with at most one successful update.
		String qrcodeRelationId = PreferenceUtils.getPrefString(getApplicationContext(), "QRCODE_RELATION_ID", "");
		if (!TextUtils.isEmpty(qrcodeRelationId)) {
			updateAccountInfoRequestProtocol.qrcodeRelationId = qrcodeRelationId;
		}
		StringEntity stringEntity = null;
		String json = TempData.getGson().toJson(updateAccountInfoRequestProtocol);
		try {
			stringEntity = new StringEntity(json, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stringEntity != null) {
			// The dialog is closed by updateAccountInfoSuccess, updateAccountInfoFailure or
			// loginInvalid.
			dialogShow();
			updateAccountInfoPresenter.updateAccountInfo(this, stringEntity);
		}
	}

	/**
	 * A new popup is created on each tap; its two text buttons go to itemsOnClick, and preset
	 * images come back through the CheckImgListener below.
	 */
	private void showPopwindow() {
        // 实现popupwindow弹出
        menuWindow = new SelectPicPopupWindow(PerfectedAccountInfoActivity.this, itemsOnClick, new CheckImgListener() {
            @Override
            public void onItemClick(View view, SelectPicPopupWindow.ConImg conImg) {
                if (conImg != null) {
                    // Choosing a preset switches to the preset branch, keeps its URL for the
                    // confirm post and shows the local resource, without touching resultFile.
                    isPresetAvatar = true;
                    presetAvatarUrl = conImg.imgUrl;
                    userHeadImg.setImageResource(conImg.resId);
                    menuWindow.dismiss();
                }
            }
        }, getString(R.string.photograph), getString(R.string.album));
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.baselayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera permission code is handled; on grant the capture is retried, and on
        // denial only a toast is shown.
        if (requestCode == CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeCamera();
            } else {
                ToastUtils.showShortToast(getApplicationContext(), "相机权限请求失败,请在设置中开启相机权限！");
            }
        }
    }

    private Uri imageUri, cameraFileUri = null;
    private String fileAbsolutePath;

    /**
     * Writes the photo to a time-stamped PNG under the sharemall folder of external storage, so
     * each capture gets a new file; its path and Uri are kept in fields for onActivityResult.
     */
    private void takeCamera() {
        try {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/sharemall";
            File mediaFile = new File(filePath);
            //先判断路径是否存在
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
            File photoFile = new File(mediaFile, (System.currentTimeMillis() + ".png"));
            fileAbsolutePath = photoFile.getAbsolutePath();
            // A file Uri is passed as EXTRA_OUTPUT, so the camera writes the full image there and
            // returns no data Intent to rely on.
            cameraFileUri = Uri.fromFile(photoFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            // Any exception while preparing or launching the capture leads to a camera permission
            // request on API 23 and up; below that the tap simply does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the gallery pick, 2 the camera capture and 3 the crop; both 1 and 2 lead into
        // startPhotoZoom, which ends in code 3. Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //从相册选择
                if (data != null) {
                    startPhotoZoom(data.getData());
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                }
            } else if (requestCode == 2) {
                //拍照
                try {
                    // Adding the photo to the gallery is best effort: any failure is swallowed and
                    // cropping proceeds anyway.
                    PictureUtil.galleryAddPic(PerfectedAccountInfoActivity.this, fileAbsolutePath);
                } catch (Exception e) {
                }
                if (cameraFileUri != null) {
                    // cameraFileUri is used instead of the Intent because the camera wrote to the
                    // EXTRA_OUTPUT file.
                    startPhotoZoom(cameraFileUri);
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                }
            } else if (requestCode == 3) {// 裁剪
                if (data != null) {
                    if (imageUri != null) {
                        Bitmap bitmap = null;
                        // The crop result is read back from imageUri, the file the crop app was
                        // told to write; try-with-resources closes the stream even when decoding
                        // fails.
                        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            // Only a decodable crop switches back to the uploaded-file branch; the
                            // bitmap is shown, and the file itself is uploaded later.
                            isPresetAvatar = false;
                            userHeadImg.setImageBitmap(bitmap);
                        } else {
                            ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.change_user_hearer_error);
                }
            }
        }
        // super runs for every request code and result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Folder for the crop output; startPhotoZoom creates it on demand.
     */
    private String FILE_PATH_CACHE = Environment.getExternalStorageDirectory().toString() + "/sharemall/pic/";

	/**
	 * Asks an external crop activity for a 1:1 crop scaled to 200 by 200, written as PNG to
	 * resultFile rather than returned as data; the result comes back as request code 3.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是裁剪框宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪后生成图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("return-data", false);
		File file = new File(FILE_PATH_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The same temp.png is reused: it is deleted and recreated empty, so leftover data from an
		// earlier crop cannot pass the non-empty checks.
		resultFile = new File(file, "temp.png");
		if (resultFile.exists()) {
			resultFile.delete();
		}
		try {
			resultFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// imageUri points at resultFile and is later read in the code 3 branch of
		// onActivityResult.
		imageUri = Uri.fromFile(resultFile);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	/**
	 * Returning true for the back key consumes it, so back does not close this screen; other keys
	 * return false and get no handling here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	/**
	 * Caches the returned profile fields in preferences for other screens and marks the account as
	 * not a guest. The screen finishes even when the reply cannot be parsed.
	 */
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
			// Clearing the relation id means updateAccountInfo will not send it again.
			PreferenceUtils.setPrefString(getApplicationContext(), "QRCODE_RELATION_ID", "");
			PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.nickname);
			PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", userProtocol.age);
			PreferenceUtils.setPrefString(getApplicationContext(), "account_constellation", userProtocol.constellation);
			PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", userProtocol.birthdate);
			UpdateAccountProtocol.LocationBean locationBean = userProtocol.location;
			// Location and the address list are stored as Gson JSON strings, so readers must parse
			// them with the same types.
			PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(locationBean));
			List<UpdateAccountProtocol.AddressBean> list = userProtocol.addresses;
			PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(list));
			PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.gender);
			PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", userProtocol.avatarImageUrl);
			PreferenceUtils.setPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
		}
		// Only when opened without a from extra does it continue to the main screen; other callers
		// simply get this screen closed.
		if (from == 0) {
			startActivity(new Intent(this, MallMainActivity.class));
		}
		finish();
	}

	@Override
	public void updateAccountInfoFailure(String msg) {
        ToastUtils.showShortToast(getApplicationContext(), msg);
		dialogDismiss();
	}

	@Override
	public void loginInvalid(String msg) {
		dialogDismiss();
		showLoginOther();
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
            // Public URL of the object: for bucket "b" and appId "7" the host starts with "b-7",
            // followed by the COS host and then cosPath, the same key used for the upload.
            final String avatarUrl = "https://" + cosTokenProtocol.bucket + "-" + cosTokenProtocol.appId + ".cossh.myqcloud.com" + cosPath;
            // The upload runs asynchronously from resultFile's path; both callbacks are wrapped in
            // runOnUiThread so the dialog, toasts and the next request run on the main thread.
            CosUploadUtils.startAsync(getApplicationContext(), cosTokenProtocol.appId, cosTokenProtocol.bucket
                    , cosTokenProtocol.region, cosTokenProtocol.secretId, cosTokenProtocol.secretKey, cosPath, resultFile.getAbsoluteFile().getPath(), new UploadCallback() {
                        @Override
                        public void uploadSuccess() {
                            PerfectedAccountInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UploadModel uploadModel = new UploadModel();
                                    uploadModel.avatarImageUrl = avatarUrl;
                                    StringEntity stringEntity = null;
                                    String json = TempData.getGson().toJson(uploadModel);
                                    try {
                                        stringEntity = new StringEntity(json, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (stringEntity != null) {
                                        // Same avatar post as the preset branch, but with the URL
                                        // built from the uploaded object's key.
                                        AsyncHttpUtils.postData(PerfectedAccountInfoActivity.this, "https://api.shop.example:8443/api/v1/client/profile/avatar", stringEntity,
                                                new BaseRequestCallback() {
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
                                                            // 保存头像
                                                            PreferenceUtils.setPrefString(PerfectedAccountInfoActivity.this, "account_head_img", model.avatarImageUrl);
                                                            // As in the preset branch, the profile update is
                                                            // chained only after the avatar URL is accepted.
                                                            updateAccountInfo();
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
                            PerfectedAccountInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogDismiss();
                                    ToastUtils.showShortToast(getApplicationContext(), "上传失败");
                                }
                            });
                        }
                    });
        } else {
            // An unparsable token reply ends the flow here with the generic failure toast.
            dialogDismiss();
            ToastUtils.showShortToast(getApplicationContext(), "上传失败");
        }
    }

    @Override
    public void getCosTokenFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), "上传失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending upload poll and any queued address-loading runnable, so neither runs
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Request body for the avatar endpoint; Gson turns it into a JSON object with the single field
     * avatarImageUrl.
     */
    class UploadModel {
        public String avatarImageUrl;
    }

    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper,
     * where the upload poll and the address reload run.
     */
    private Handler mHandler = new Handler();

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is hidden before either action; the photo button goes to takeCamera, and the
		// gallery button starts a pick with request code 1.
		public void onClick(View v) {
			menuWindow.hiddenPopupWindow();
			switch (v.getId()) {
				case R.id.btn_take_photo:
                    takeCamera();
                    break;
                case R.id.btn_pick_delete:
                    try {
                        // ACTION_PICK over external image content; if no app can handle it,
                        // ActivityNotFoundException is caught and a toast is shown instead.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showShortToast(getApplicationContext(), R.string.devier_has_not_camera);
                    }
					break;
				default:
					break;
			}
		}
	};
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Caller's "from" extra read in onCreate; 0 means the main screen opens after a successful
	 * update.
	 */
	private int from;

}
