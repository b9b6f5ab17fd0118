/*
 * Shows a repair-request form and sends it to the server as one multipart upload. The user picks a
 * house, a fault type, an expected time, an urgency flag and enters text, each stored in its own
 * field until submit. Photos come from the camera (request 1) or the gallery (request 2), after a
 * permission check (requests 10 and 11). Each photo is compressed to a "_thumb" JPEG, and that
 * path goes into picturePaths, the same list the picture adapter displays and submitFault uploads.
 * The adapter's listener sets isReplacingPicture and picturePosition, which onActivityResult reads
 * to either replace an entry or append one.
 */
package com.evtenix.community.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.Constants;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.PictureSelectAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.BitmapUtils;
import com.evtenix.community.util.ToastUtils;
import com.evtenix.community.widget.HouseSelectDialog;
import com.evtenix.community.widget.PhotoPickDialog;
import com.evtenix.community.widget.datepicker.DatePickerDialog;
import com.evtenix.community.widget.datepicker.OnDateSureListener;
import com.evtenix.community.widget.datepicker.DatePickerType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * selectedHouse, faultType, expectTime and isUrgent stay null until the user sets them, and the
 * submit branch refuses to send while any of them is null.
 */
public class FaultApplyActivity extends BaseActionBarActivity {
    @BindView(R.id.radio_no_btn)
    RadioButton radioNoBtn;
    @BindView(R.id.pic_Recycler)
    RecyclerView mPicRecycler;
    @BindView(R.id.fault_type_tv)
    TextView mFaultTypeTv;
    @BindView(R.id.fault_time_tv)
    TextView mFaultTimeTv;
    @BindView(R.id.house_address_tv)
    TextView mHouseAddressTv;
    @BindView(R.id.content_text_tv)
    EditText mContentTextTv;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.text_num_tv)
    TextView textNumTv;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_yes_btn)
    RadioButton radioYesBtn;

    /**
     * Created on the first showHouseDialog call and reused afterwards, so its item list is the one
     * passed at that first creation.
     */
    private HouseSelectDialog houseDialog;

    /**
     * faultType comes back from FaultTypeActivity, expectTime holds a "yyyy-MM-dd HH:mm" string,
     * and isUrgent is "1" or "0".
     */
    private String faultType;
    private String expectTime;
    private String isUrgent;

    /**
     * Holds only compressed "_thumb" paths, never the source images. The adapter shares this same
     * instance, so changes here followed by setPictures keep both views in step.
     */
    private List<String> picturePaths;  //图片存放列表
    /**
     * Stays null until the first successful house load; onViewClicked uses null to mean "fetch
     * before showing".
     */
    private List<HouseBean> houseList;
    private String cameraImagePath;
    private PictureSelectAdapter pictureAdapter;
    private HouseBean selectedHouse;
    private User currentUser;
    /**
     * Set by pictureItemListener just before the source dialog opens, and read when the camera or
     * gallery result arrives.
     */
    private boolean isReplacingPicture = false;
    private int picturePosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system may close this screen while the camera app is open; the photo's path comes back here.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        setTitleText("故障报修");
        // Status bar setup runs only from Lollipop on; older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this).keyboardEnable(true).init();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated screen would have no path to look for the camera's file in
        // onActivityResult case 1.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        // Read once; its sys user id is used both to load houses and as the "applier" form field.
        currentUser = UserPreferences.getInstance().getUser();
        // initData hands this list to the adapter, so it has to exist before initData runs.
        picturePaths = new ArrayList<>();
    }

    @Override
    public void initData() {
        mContentTextTv.addTextChangedListener(textWatcher);
        // Until one button is checked isUrgent stays null, and submit asks for an urgency choice.
        radioGroup.setOnCheckedChangeListener(this::onRadioChecked);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Pictures scroll sideways in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPicRecycler.setLayoutManager(manager);
        pictureAdapter = new PictureSelectAdapter(picturePaths);
        pictureAdapter.setOnPictureItemClickListener(pictureItemListener);
        mPicRecycler.setAdapter(pictureAdapter);
    }

    /**
     * The checked button's label turns black and the other turns gray. Any id other than the two
     * buttons changes nothing.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_yes_btn:
                isUrgent = "1";
                radioYesBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_black));
                radioNoBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_gray_9));
                break;
            case R.id.radio_no_btn:
                isUrgent = "0";
                radioYesBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_gray_9));
                radioNoBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_black));
                break;
        }
    }

    @OnClick({R.id.house_info_ll, R.id.fault_type_ll, R.id.fault_time_ll, R.id.submit_btn})
    public void onViewClicked(View view) {
        // Only the fault type branch uses this intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.house_info_ll:
                // The first tap starts a load, and the dialog opens when the result arrives. Later
                // taps reuse the cached list without another request.
                if (houseList == null) {    //数据还未加载
                    loadHouseList(currentUser.getSysUserId());
                } else {
                    showHouseDialog(houseList);
                }
                break;
            case R.id.fault_type_ll:
                intent.setClass(getApplicationContext(), FaultTypeActivity.class);
                // The current type is passed along; the chosen one returns through
                // onActivityResult case 3.
                intent.putExtra("typeContent", faultType);
                startActivityForResult(intent, 3);
                break;
            case R.id.fault_time_ll:
                showDatePicker();
                break;
            case R.id.submit_btn:
                // Checks run in the order house, type, time, urgency, content, and the first
                // missing one stops with a dialog. trim makes whitespace-only text count as empty.
                String content = mContentTextTv.getText().toString().trim();    //内容
                if (selectedHouse == null) {
                    showMessageDialog("请先选择房屋");
                    return;
                }
                if (faultType == null) {
                    showMessageDialog("请选择报修类型");
                    return;
                }
                if (expectTime == null) {
                    showMessageDialog("请选择维修时间");
                    return;
                }
                if (isUrgent == null) {
                    showMessageDialog("请选择紧急程度");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showMessageDialog("请输入报修内容");
                    return;
                }
                // The analytics event is recorded only after every check has passed.
                MobclickAgent.onEvent(FaultApplyActivity.this, "service_faultApply_confirm");
                // An empty picturePaths is allowed; the request then carries only the text fields.
                submitFault(faultType, expectTime, isUrgent, selectedHouse.getHouseid(), content, picturePaths);
                break;
        }
    }

    /**
     * A date earlier than the current moment is rejected with a toast and the picker stays open.
     * Otherwise the picker closes, and the formatted string is stored and shown.
     */
    private void showDatePicker() {
        final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final DatePickerDialog datePicker = new DatePickerDialog(this);
        datePicker.setYearLimit(5);
        datePicker.setTitleText("选择时间");
        datePicker.setType(DatePickerType.TYPE_MD);
        datePicker.setDateFormat("yyyy-MM-dd HH:mm");
        datePicker.setOnChangeListener(null);
        datePicker.setOnSureListener(new OnDateSureListener() {
            @Override
            public void onSure(Date sureDate) {
                // The comparison is against the exact current moment. For example, at 10:30 a pick
                // of 10:00 the same day is rejected, while 10:31 is accepted.
                Date date = new Date();
                if (date.after(sureDate)) {
                    showToast("您选择的时间早于现在的时间");
                } else {
                    datePicker.dismiss();
                    String timeStr = "";
                    try {
                        timeStr = formatter.format(sureDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    expectTime = timeStr;
                    mFaultTimeTv.setText(timeStr);
                }
            }
        });
        datePicker.show();
    }

    /**
     * The request is sent asynchronously; the loading indicator stays up until one of the
     * callbacks hides it.
     */
    private void submitFault(String applyType, String expectTime, String isUrgent, String houseId, String applyContent,
                             List<String> files) {
        showLoading();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("applier", currentUser.getSysUserId())
                .addFormDataPart("applyType", applyType)
                .addFormDataPart("expectTime", expectTime)
                .addFormDataPart("isUrgent", isUrgent)
                .addFormDataPart("houseId", houseId)
                .addFormDataPart("applyContent", applyContent);
        // Each path becomes a part named "files", with the file's own name as the filename. Two
        // pictures give six text parts followed by two "files" parts.
        int listSize = files.size();
        //给RequestBody设置类型
        if (listSize != 0) {
            for (int i = 0; i < listSize; i++) {

                File file = new File(files.get(i));

                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("files", file.getName(), fileBody);   //给传入服务器的文件起名
            }
        }
        // The API method takes the list of parts rather than the built body, so the form body is
        // built only to pull its parts out.
        List<MultipartBody.Part> parts = builder.build().parts();

        Call<BaseHttpResult<String>> call = RetrofitClient.getInstance().getApiService().addFault(parts);
        call.enqueue(new Callback<BaseHttpResult<String>>() {
            @Override
            public void onResponse(@NonNull Call<BaseHttpResult<String>> call, @NonNull Response<BaseHttpResult<String>> response) {
                hideLoading();
                // When the response has no body, the loading indicator is hidden and nothing else
                // is shown.
                final BaseHttpResult<String> result = response.body();
                if (result != null) {
                    runOnUiThread(() -> {
                        // 0 means success; -1 and -2 open the login error and login expired
                        // dialogs; any other code shows the server message.
                        int retCode = result.getRetCode();
                        if (retCode == 0) {
                            showToast(result.getMsg());
                            // Only the thumbnails listed in picturePaths are deleted. The camera
                            // original at cameraImagePath and any gallery source file are left in
                            // place.
                            deletePictureFiles();
                            finish();
                        } else if (retCode == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (retCode == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            showMessageDialog(result.getMsg());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResult<String>> call, Throwable t) {
                hideLoading();
                // Cancels the call that has already failed, then reports the failure on the UI
                // thread.
                call.cancel();
                runOnUiThread(() -> showToast("图片上传异常"));   // Retrofit calls back on its executor thread
            }
        });
    }

    //删除图片
    private void deletePictureFiles() {
        // Paths whose file no longer exists are skipped. The list itself is not cleared, and
        // exceptions are only logged.
        try {
            int size = picturePaths.size();
            for (int i = 0; i < size; i++) {
                String filePath = picturePaths.get(i);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns whether the compressed copy was written to dstPath. */
    private boolean compressImage(String srcPath, String dstPath) {
        Bitmap bitmap = null;
        try {
            // Any earlier file at dstPath is removed first, so only this run's output ends up
            // there.
            File file = new File(dstPath);
            if (file.exists()) {
                file.delete();
            }
            // 1. 加载图片
            try (FileInputStream fis = new FileInputStream(srcPath)) {
                // The whole source image is decoded at full resolution before compression starts.
                bitmap = BitmapFactory.decodeStream(fis);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compression starts at quality 100 and drops by 10 each round while the output is
            // over 1024 KB. For example, 2500 KB at 100, then 1400 KB at 90, then 900 KB at 80
            // stops at 80.
            int quality = 100;
            // 2. 压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // Integer division means anything up to 1,049,599 bytes (1024 KB after truncation)
            // counts as small enough.
            while (baos.toByteArray().length / 1024 > 1024) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // 3. 写入文件
            try (FileOutputStream fos = new FileOutputStream(dstPath)) {
                fos.write(baos.toByteArray());
                fos.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike, so the full-size bitmap's memory is released
            // every time it was decoded.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel ends every request code here, before any of the branches below runs.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:  //拍照
                // Nothing is added unless a file exists at the path handed to the camera.
                File imageFile = new File(cameraImagePath);
                if (imageFile.exists()) {
                    // The full-size original is registered with the system gallery; only the
                    // compressed copy beside it is used by this screen.
                    addImageToGallery(cameraImagePath);
                    // The thumbnail sits beside the original, for example "/dir/a.jpg" becomes
                    // "/dir/a_thumb.jpg".
                    String thumbnailImgPath = cameraImagePath.split(".jpg")[0] + "_thumb" + ".jpg";
                    if (!compressImage(cameraImagePath, thumbnailImgPath)) {
                        showToast("图片处理异常");
                        break;
                    }
                    // Replacing removes the entry and inserts the new path at the same index, so
                    // the order of pictures is kept.
                    if (isReplacingPicture) {
                        picturePaths.remove(picturePosition);
                        picturePaths.add(picturePosition, thumbnailImgPath);
                    } else {
                        picturePaths.add(thumbnailImgPath);
                    }
                    pictureAdapter.setPictures(picturePaths);
                }
                break;
            case 2:   //相册
                // The picked Uri is resolved to a file path through the MediaStore DATA column,
                // and that file is compressed the same way as a camera shot.
                if (data != null) {
                    Uri photoUri = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(photoUri, filePathColumns, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                        String imagePath = cursor.getString(columnIndex);      //从系统表中查询指定Uri对应的照片
                        // The thumbnail is written next to the picked image, using the same naming
                        // as the camera branch.
                        String pickedThumbPath = imagePath.split(".jpg")[0] + "_thumb" + ".jpg";
                        if (!compressImage(imagePath, pickedThumbPath)) {
                            showToast("图片处理异常");
                            break;
                        }
                        if (isReplacingPicture) {
                            picturePaths.remove(picturePosition);
                            picturePaths.add(picturePosition, pickedThumbPath);
                        } else {
                            picturePaths.add(pickedThumbPath);
                        }
                        pictureAdapter.setPictures(picturePaths);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片处理异常");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                break;
            case 3: //报修类型选择
                // Only result code 1 with data updates the type; any other result leaves the
                // previous choice and label unchanged.
                if (resultCode == 1 && data != null) {
                    faultType = data.getStringExtra("typeText");
                    mFaultTypeTv.setText(faultType);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        switch (requestCode) {
            case 10:
                //如果请求被取消，那么result数组是空的
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您拒绝了照相机的使用权限，将不能拍照上传图片");
                }
                break;
            case 11:
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您拒绝了访问存储卡的权限，将不能从相册选择图片");
                }
                break;
        }
    }

    /**
     * Both options go through a permission check before starting the camera or gallery. Whichever
     * result comes back is handled according to the replace flags set before this dialog opened.
     */
    private void showPictureSourceDialog() {
        PhotoPickDialog dialog = new PhotoPickDialog(this, R.style.MyDialogStyleBottom);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnTakePhotoListener(new PhotoPickDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                checkCameraPermission();
            }

            @Override
            public void onPickPhoto() {
                checkGalleryPermission();
            }
        });
        dialog.show();
    }

    /**
     * 校验相机权限
     */
    private void checkCameraPermission() {
        // Both branches of the rationale check send the same request, and no explanation is shown
        // first. The camera request also asks for storage read access.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Request code 10 leads to takePhoto in onRequestPermissionsResult; code 11
                // leads to openGallery.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            }
        } else {
            takePhoto();
        }
    }

    /**
     * 校验相冊权限
     */
    private void checkGalleryPermission() {
        // As with the camera check, both branches send the same request, here for storage read
        // access only.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
            }
        } else {
            openGallery();
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is kept in a field because onActivityResult case 1 reads it back from there
        // (onSaveInstanceState keeps it if the system recreates this screen meanwhile).
        // Names have second resolution, so two shots in the same second get the same name.
        cameraImagePath = Constants.storageDirectory + generateImageName() + ".jpg";
        File imageFile = new File(cameraImagePath);
        // The storage directory is created if it is missing, so the camera has somewhere to write
        // the file.
        File parentFile = imageFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoUri = FileProvider.getUriForFile(this, "com.evtenix.community.fileProvider", imageFile);
        } else {
            photoUri = Uri.fromFile(imageFile);
        }
        // EXTRA_OUTPUT has the camera write the full image to this path, which is why case 1 reads
        // the file instead of the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Names follow "JPEG_" plus the current time as yyyyMMdd_HHmmss. The method is static and uses
     * no instance state.
     */
    public static String generateImageName() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return "JPEG_" + fmt.format(new Date());
    }

    public void openGallery() {
        // The result Uri of this pick is resolved in onActivityResult case 2.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * The image is inserted into MediaStore and a scan broadcast is sent so it appears in the
     * gallery. A FileNotFoundException is only logged, and the broadcast is still sent.
     */
    private void addImageToGallery(final String filePath) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, BitmapUtils.getFileName(filePath), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }

    /**
     * "Add" appends a new picture, tapping an item replaces the picture at that position, and
     * delete removes the path at once without deleting its file.
     */
    private PictureSelectAdapter.OnPictureItemClickListener pictureItemListener = new PictureSelectAdapter.OnPictureItemClickListener() {
        @Override
        public void onAddClick() {
            isReplacingPicture = false;
            showPictureSourceDialog();
        }

        @Override
        public void onItemClick(int position) {
            isReplacingPicture = true;
            picturePosition = position;
            showPictureSourceDialog();
        }

        @Override
        public void onItemDelete(int position) {
            picturePaths.remove(position);
            pictureAdapter.setPictures(picturePaths);
        }

    };

    /**
     * 监听字数限制
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against 100, for example 37 characters gives "37/100". The
            // text length itself is not limited here.
            textNumTv.setText(s.length() + "/100");
        }
    };

    public void loadHouseList(String userId) {
        showLoading();
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the dialogs and toasts are shown.
        RetrofitClient.getInstance().getApiService().getHouse(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object object) {
                        // The raw Observer hands over an Object, which is cast to the expected
                        // result type.
                        handleHouses((BaseHttpResult<List<HouseBean>>) object);
                    }

                    @Override
                    public void onComplete() {
                        // Both onComplete and onError dispose the subscription and hide the
                        // loading indicator.
                        disposable.dispose();
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    public void handleHouses(BaseHttpResult<List<HouseBean>> result) {
                        int retCode = result.getRetCode();
                        if (retCode == 0) {
                            // The list is cached even when empty, so later taps skip reloading. On
                            // this first load the dialog opens only when the list has at least one
                            // house.
                            houseList = result.getData();
                            if (houseList != null && houseList.size() != 0) {
                                showHouseDialog(houseList);
                            }
                        } else if (retCode == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (retCode == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    private void showHouseDialog(List<HouseBean> houseList) {
        // Only houses in the same community as the current house stored in preferences are
        // offered. equals is called on each bean's own community id.
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        List<HouseBean> currentHouseList = new ArrayList<>();
        int size = houseList.size();
        for (int i = 0; i < size; i++) {
            HouseBean houseBean = houseList.get(i);
            if (houseBean.getCommunityId().equals(communityId)) {
                currentHouseList.add(houseBean);
            }
        }
        // The dialog and its listener are set up once; later calls show the existing dialog as it
        // is.
        if (houseDialog == null) {
            houseDialog = new HouseSelectDialog(this, R.style.MyDialogStyleBottom, currentHouseList);
            houseDialog.setListener((BaseRecyclerAdapter.OnItemClickListener<HouseBean>) (houseBean, position) ->
                    onHouseSelected(houseBean, position));
        }
        houseDialog.setCancelText("房屋选择");
        houseDialog.show();
    }

    private void onHouseSelected(HouseBean houseBean, int position) {
        houseDialog.dismiss();
        selectedHouse = houseBean;
        // The chosen index is stored so the dialog marks this house the next time it opens.
        houseDialog.setSelectedIndex(position);
        // The label joins the address and door number with "-", for example "Building 3" and "502"
        // give "Building 3-502". If either part is null it prints as "null", and then the label is
        // blanked while selectedHouse is still set.
        String address = String.format(houseBean.getAddress() + "-%s", houseBean.getDoorNum());
        if (address.contains("null")) {
            address = "";
        }
        mHouseAddressTv.setText(address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout resource for this screen.
        return R.layout.fault_apply_activity_ll;
    }

}
