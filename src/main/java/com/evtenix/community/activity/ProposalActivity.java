/*
 * Lets a user file a complaint or suggestion about one of their houses, with optional photos.
 * Tapping the house row loads the user's houses once through an RxJava call, then shows a dialog
 * limited to the current community; the pick is stored in selectedHouse. Picture taps set
 * replacingPicture and selectedPosition, then lead through a permission check to the camera
 * (request 1) or the album (request 2). onActivityResult then writes a compressed thumbnail and
 * puts its path into pictureList, the list the adapter also shows. Submit checks the text and
 * house, uploads a multipart form, and on success deletes the thumbnails and closes.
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
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class ProposalActivity extends BaseActionBarActivity {

    @BindView(R.id.house_address_tv) TextView mAddressTv;
    @BindView(R.id.content_text_tv) EditText mContentTv;
    @BindView(R.id.text_num_tv) TextView mTextNumTv;
    @BindView(R.id.pic_Recycler) RecyclerView mPicRecycler;
    @BindView(R.id.submit_btn) TextView mSubmitBtn;

    /**
     * Read in initViews; its sysUserId is sent as the complainant and used to query houses.
     */
    private User user;
    /**
     * Stays null until a load returns retCode 0 with non-null data; once set, taps on the house
     * row reuse it and skip the network call.
     */
    private List<HouseBean> houseList;
    /**
     * Null until the user picks from the house dialog; submit refuses to send while it is null.
     */
    private HouseBean selectedHouse;
    /**
     * Built on the first showHouseDialog call and reused afterwards.
     */
    private HouseSelectDialog houseDialog;

    private PictureSelectAdapter pictureAdapter;
    /**
     * Holds thumbnail paths in display order; the adapter, submitComplaint and deleteTempFiles all
     * work on this one list.
     */
    private List<String> pictureList;
    private String photoPath;
    /**
     * Set by pictureItemListener just before the photo dialog opens; onActivityResult reads it to
     * decide between replacing the item at selectedPosition and appending.
     */
    private boolean replacingPicture = false;
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.proposal_activity_ll;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system may close this screen while the camera app is open; the photo's path comes back here.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }

        setTitleText("投诉与建议");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        // pictureList has to exist before initData hands it to the adapter.
        user = UserPreferences.getInstance().getUser();
        pictureList = new ArrayList<>();
    }

    @Override
    public void initData() {
        mContentTv.addTextChangedListener(contentWatcher);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal, so thumbnails form one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPicRecycler.setLayoutManager(layoutManager);
        // The adapter gets this same list object, so later changes to pictureList are shown after
        // setPictures.
        pictureAdapter = new PictureSelectAdapter(pictureList);
        pictureAdapter.setOnPictureItemClickListener(pictureItemListener);
        mPicRecycler.setAdapter(pictureAdapter);
    }

    @OnClick({R.id.house_info_ll, R.id.submit_btn})
    public void onViewClicked(View view) {
        // The house row loads houses on its first tap and reuses them after that; submit checks
        // its inputs in order (text, then house) and stops at the first one missing.
        switch (view.getId()) {
            case R.id.house_info_ll:
                if (houseList == null) {
                    loadHouseList(user.getSysUserId());
                } else {
                    showHouseDialog(houseList);
                }
                break;
            case R.id.submit_btn:
                // Trimming makes text that is only whitespace count as empty.
                String advice = mContentTv.getText().toString().trim();
                if (advice==null || "".equals(advice)) {
                    showMessageDialog("请输入内容");
                    return;
                }
                if (selectedHouse ==null) {
                    showMessageDialog("请先选择房屋");
                    return;
                }
                MobclickAgent.onEvent(this, "service_proposal_confirm");
                submitComplaint(advice, selectedHouse.getHouseid(), pictureList);
                break;
        }
    }


    private void submitComplaint(String content, String houseId,
                                 List<String> pictures) {
        showLoading();
        // Three text fields go first, then one "files" part for each picture path, in list order.
        // With an empty list, only the three text fields are sent.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("complaintor", user.getSysUserId())
                .addFormDataPart("houseId", houseId)
                .addFormDataPart("complaintContent", content);
        int count = pictures.size();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                File file = new File(pictures.get(i));
                // The part's file name is the last path segment, e.g. "JPEG_x_thumb.jpg".
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("files", file.getName(), requestBody);
            }
        }

        MultipartBody requestBody = builder.build();
        // The API method takes the list of parts, so the built body is only used to pull them out.
        List<MultipartBody.Part> parts = requestBody.parts();
        RetrofitClient.getInstance().getApiService()
                .addComplaint(parts)
                .enqueue(new Callback<BaseHttpResult<String>>() {

                    @Override
                    public void onResponse(@NonNull Call<BaseHttpResult<String>> call,
                                           @NonNull Response<BaseHttpResult<String>> response) {
                        hideLoading();
                        // A null body, as Retrofit gives for a non-2xx status, only hides the
                        // loading view.
                        final BaseHttpResult result = response.body();
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int retCode = result.getRetCode();
                                    // 0 is success; -1 and -2 open the login dialogs; any other
                                    // code shows the server message.
                                    if (retCode == 0) {
                                        showToast(result.getMsg());
                                        // The thumbnails are needed only for the upload, so they
                                        // are deleted before the screen closes.
                                        deleteTempFiles();
                                        finish();
                                    } else if (retCode == -1) {
                                        showLoginErrorDialog(result.getMsg());
                                    } else if (retCode == -2) {
                                        showLoginExpiredDialog(result.getMsg());
                                    } else {
                                        showMessageDialog(result.getMsg());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResult<String>> call, Throwable t) {
                        // Loading is hidden before the toast so the user can retry.
                        hideLoading();
                        call.cancel();
                        runOnUiThread(() -> showToast("图片上传异常"));   // Retrofit calls back on its executor thread
                    }
                });
    }

    /**
     * Deletes each file named in pictureList that still exists; the list itself is left unchanged.
     * Any exception is logged, and no further files are tried.
     */
    private void deleteTempFiles() {
        try {
            for (int i=0, size =pictureList.size();i<size; i++) {
                File file = new File(pictureList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only updates the counter. For 37 characters it shows "37/100"; this listener enforces no
     * limit.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // s.length() counts the raw text, including any leading or trailing spaces that submit
            // later trims.
            mTextNumTv.setText(""+s.length()+"/100");
        }
    };

    /**
     * 压缩图片; returns whether the thumbnail was written.
     */
    private boolean compressImage(String path, String thumbPath) {
        // Decodes the whole source image, encodes it as JPEG at quality 100, and lowers the
        // quality in steps of 10 until the bytes fit. It then writes the result to thumbPath.
        Bitmap bmp = null;
        try {
            int quality = 100;
            File file = new File(thumbPath);
            // Any old thumbnail is removed first, so the file never holds stale bytes.
            if (file.exists()) {
                file.delete();
            }
            try (FileInputStream in = new FileInputStream(path)) {
                bmp = BitmapFactory.decodeStream(in);//加载图片
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            //第一个参数：图片压缩的格式。第二个参数：进行压缩的比率。第三个参数：将压缩的数据存储到指定的OutputStream中
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // Integer division makes the limit 1025 KiB, reached at 1,049,600 bytes or more. For
            // example, a 3 MB encoding is retried at 90, then 80, and so on until it fits.
            while(bos.toByteArray().length / 1024 > 1024) {
                // reset empties the buffer so each try starts from nothing rather than adding to
                // the last.
                bos.reset();
                quality = quality - 10;
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            try (FileOutputStream fos = new FileOutputStream(thumbPath)) {
                fos.write(bos.toByteArray());
                fos.flush();
            }
            return true;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The bitmap's pixel memory is freed whether the write worked or not.
            if (bmp != null)
                bmp.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album returns here, so no path is touched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // 根据返回的code处理结果
        if (requestCode == 1) {
            //判断照片文件是否存在
            if (new File(photoPath).exists()) {
                //添加到系统相册
                insertImageToGallery(photoPath);

                //压缩图片
                String thumbPath = photoPath.split(".jpg")[0]+"_thumb.jpg";
                // Request code 1 is the camera launched by takePhoto, and photoPath holds the
                // full-size file it wrote. The thumbnail name replaces the ".jpg" ending, e.g.
                // "JPEG_x.jpg" becomes "JPEG_x_thumb.jpg". A thumbnail that cannot be written is not added.
                if (!compressImage(photoPath, thumbPath)) {
                    showToast("图片处理异常");
                    return;
                }

                //加到数据源
                if (replacingPicture) {
                    pictureList.remove(selectedPosition);
                    pictureList.add(selectedPosition, thumbPath);
                } else {
                    pictureList.add(thumbPath);
                }

                // Hands the updated list back so the strip redraws.
                pictureAdapter.setPictures(pictureList);
            }
        }

        if (requestCode == 2 && data != null) {
            Uri uri =data.getData();
            // Asks the content resolver for the DATA column, the image's file path, because
            // compressImage reads from a file path.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = null;
            try {
                actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
                // Only the first row is used; one picked image gives one row.
                actualimagecursor.moveToFirst();
                int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                String img_path = actualimagecursor.getString(actual_image_column_index);
                //压缩图片
                String thumbPath = img_path.split(".jpg")[0]+"_thumb.jpg";
                if (!compressImage(img_path, thumbPath)) {
                    showToast("图片处理异常");
                    return;
                }
                //加到数据源中
                if (replacingPicture) {
                    pictureList.remove(selectedPosition);
                    pictureList.add(selectedPosition, thumbPath);
                } else {
                    pictureList.add(thumbPath);
                }
                pictureAdapter.setPictures(pictureList);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("图片处理异常");
            } finally {
                // The cursor is closed on every path, including the early return after a failed
                // compression.
                if (actualimagecursor != null) {
                    actualimagecursor.close();
                }
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 100 and 101 match the ones sent by requestCameraPermission and
        // requestAlbumPermission. Only the first grant result is checked, so for 100 the camera
        // answer decides the outcome.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您拒绝了照相机的使用权限，将不能拍照上传图片");
                }
                break;
            }
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromAlbum();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您拒绝了访问存储卡的权限，将不能从相册选择图片");
                }
            }
        }
    }

    /**
     * Tapping outside closes the dialog with no action taken; each button starts its own
     * permission check before any intent.
     */
    private void showPhotoDialog() {
        PhotoPickDialog dialog = new PhotoPickDialog(
                this, R.style.MyDialogStyleBottom);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnTakePhotoListener(new PhotoPickDialog.PhotoListener() {

            @Override
            public void onTakePhoto() {
                requestCameraPermission();
            }

            @Override
            public void onPickPhoto() {
                requestAlbumPermission();
            }
        });
        dialog.show();
    }

    /**
     * 申请通过相机拍照上传
     */
    private void requestCameraPermission() {
        // If CAMERA is already granted, the photo is taken at once. Otherwise the request uses
        // code 100, so the answer comes back to onRequestPermissionsResult, which calls takePhoto.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        } else {
            takePhoto();
        }
    }

    /**
     * 申请通过相册选择图片上传
     */
    private void requestAlbumPermission() {
        // Same pattern as the camera path, with code 101, and pickImageFromAlbum on success.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        } else {
            pickImageFromAlbum();
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // photoPath is kept in a field because onActivityResult reads it back after the camera
        // returns; onSaveInstanceState keeps it if the system recreates this screen meanwhile.
        photoPath = Constants.storageDirectory + createImageName() + ".jpg";
        File file = new File(photoPath);
        // The storage folder may not exist yet, so it is created before the camera tries to write
        // there.
        File imagePath = file.getParentFile();
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this,
                    "com.evtenix.community.fileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera write the full-size image to photoPath instead of
        // returning a small bitmap.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1);
    }

    public static String createImageName() {
        // Gives "JPEG_" plus the date and the time to the second, in the yyyyMMdd_HHmmss pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return "JPEG_" + format.format(new Date());
    }

    public void pickImageFromAlbum() {
        // The result comes back with request code 2, and its data URI is resolved to a path in
        // onActivityResult.
        Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getAlbum, 2);
    }

    private void insertImageToGallery(String photoPath) {
        // Copies the photo into MediaStore under its file name; if the file is missing, this is
        // only logged, and the scan broadcast below is still sent.
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    photoPath, BitmapUtils.getFileName(photoPath), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(photoPath))));
    }

    /**
     * Add clears replace mode, and an item tap records its position for replacement. Delete only
     * removes the path from the list; the thumbnail file stays on disk.
     */
    private PictureSelectAdapter.OnPictureItemClickListener pictureItemListener = new PictureSelectAdapter.OnPictureItemClickListener() {

        @Override
        public void onAddClick() {
            replacingPicture = false;
            showPhotoDialog();
        }

        @Override
        public void onItemClick(int position) {
            replacingPicture = true;
            selectedPosition = position;
            showPhotoDialog();
        }

        @Override
        public void onItemDelete(int position) {
            pictureList.remove(position);
            pictureAdapter.setPictures(pictureList);
        }
    };

    /**
     * 加载用户名下的房屋，用于选择投诉房屋
     *
     * @param userId
     *            用户ID
     */
    public void loadHouseList(String userId) {
        // The request runs on the io scheduler and is observed on the main thread, so the handlers
        // below can touch views directly.
        showLoading();
        RetrofitClient.getInstance().getApiService()
                .getHouse(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // Saved in onSubscribe so that onError and onComplete can dispose of the
                    // subscription.
                    private Disposable disposable;

                    @Override
                    public void onNext(Object value) {
                        BaseHttpResult<List<HouseBean>> result
                                = (BaseHttpResult<List<HouseBean>>) value;
                        handleHouses(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    // Loading is not hidden here; onComplete or onError does that.
                    public void handleHouses(BaseHttpResult<List<HouseBean>> result) {
                        int code = result.getRetCode();
                        if (code == 0) {
                            houseList = result.getData();
                            // With null data, houseList stays null and the next tap loads again.
                            // With an empty list, it becomes non-null and the next tap opens an
                            // empty dialog without loading.
                            if (houseList == null || houseList.size() == 0)
                                return;

                            // 显示住房信息进行选择
                            showHouseDialog(houseList);
                        } else if (code == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (code == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }
                });
    }


    /**
     * 手动选择当前房屋
     */
    private void showHouseDialog(List<HouseBean> houses) {
        // Only houses in the community of the current house from preferences are offered. For
        // example, houses in communities A, B, A with current A give two entries.
        String currentCommunityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        final List<HouseBean> currentCommunityHouses = new ArrayList<>();
        for (int i=0, size=houses.size();i<size;i++) {
            HouseBean house = houses.get(i);
            if (house.getCommunityId().equals(currentCommunityId)) {
                currentCommunityHouses.add(house);
            }
        }
        // The dialog keeps the filtered list from its first call; later calls create a new list
        // but do not pass it to the existing dialog.
        if (houseDialog == null) {
            houseDialog = new HouseSelectDialog(
                    this, R.style.MyDialogStyleBottom, currentCommunityHouses);
            houseDialog.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object item, int position) {
                    selectHouse((HouseBean) item, position);
                }

                // Closes the dialog, stores the pick, marks its index for the next time the dialog
                // opens, and writes the label.
                public void selectHouse(HouseBean address, int position) {
                    houseDialog.dismiss();
                    selectedHouse = address;
                    houseDialog.setSelectedIndex(position);
                    // An address "Bldg 3" with door "501" gives "Bldg 3-501". A null part prints
                    // as "null", and the label is then cleared.
                    String houseAddress = String.format(
                            address.getAddress() + "-%s", address.getDoorNum());
                    mAddressTv.setText(houseAddress.contains("null")?"":houseAddress);
                }
            });
        }
        houseDialog.setCancelText("房屋选择");
        houseDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
