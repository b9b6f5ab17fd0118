/*
 * Shows the signed-in user's avatar, phone number and authentication status, and lets the user
 * replace the avatar. The avatar flow runs dialog, then a permission check (codes 100 and 101),
 * then camera (request 1) or gallery (request 2). Both feed the system crop (request 3), which
 * writes to cropUri. The cropped image is decoded, saved as userHead.jpg and uploaded as a
 * multipart form. On a 0 return code the new picUrl is stored in UserPreferences and the avatar is
 * reloaded. The user field loaded in initViews is shared by clicks and the upload, and cropUri
 * links cropImage to the request-3 result.
 */
package com.evtenix.community.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.Constants;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.ToastUtils;
import com.evtenix.community.widget.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息
 */

public class PersonalInfoActivity extends BaseActionBarActivity {

    /**
     * These views are filled by PersonalInfoActivity_ViewBinding.
     */
    @BindView(R.id.user_head_circleIv)
    CircleImageView userHeadCircleIv;
    @BindView(R.id.author_status_tv)
    TextView mAuthorStatusTv;
    @BindView(R.id.user_phone_tv)
    TextView mUserPhoneTv;

    /**
     * Set by cropImage before the crop starts; read back when request code 3 returns.
     */
    private Uri cropUri;

    /**
     * Loaded in initViews; onViewClicked and uploadAvatar dereference it, so both rely on
     * initViews having run.
     */
    private User user;
    /**
     * Reassigned every time showAvatarDialog inflates a new dialog view.
     */
    private TextView takePhotoBtn, pickPhotoBtn, cancelBtn;

    static {
        // Runs once when the class loads, so the folder used for temp.jpg and the crop output
        // exists before the camera or crop write to it; saveBitmap checks it again.
        File storageDir = new File(Constants.storageDirectory);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("个人信息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_info_ll;
    }

    @Override
    public void initViews() {
        user = UserPreferences.getInstance().getUser();

        // The stored picture path goes through MiscUtils.removeFirstChar and is appended to the
        // configured server URL; reloadAvatar builds the same URL after an upload.
        String path = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(user.getPicUrl());
        ImageLoader.with(this).load(path).apply(CommunityApplication.getHeadImageOptions()).into(userHeadCircleIv);

        mUserPhoneTv.setText(user.getUserMobile());

        if (user.hasAuthentication()) {
            mAuthorStatusTv.setText("已认证");
        } else {
            mAuthorStatusTv.setText("尚未认证");
        }
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.author_state_ll, R.id.user_info_rl, R.id.user_phone, R.id.reset_pwd_ll})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.author_state_ll:
                // For an unauthenticated user this click does nothing.
                if (user.hasAuthentication()) {
                    intent.setClass(getApplicationContext(), AuthenticationStateActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.reset_pwd_ll:            //修改密码
                intent.setClass(getApplicationContext(), ResetPasswordActivity.class);
                startActivity(intent);
                break;
            // user_phone is bound to this method too, but it has no case and falls to default.
            case R.id.user_info_rl:
                showAvatarDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 提交头像
     */
    private void uploadAvatar(String imageFilePath) {
        // hideLoading is called in both callbacks, so the indicator ends on success, an error code
        // or a failure.
        showLoading();
        // The form carries two parts: "id" with the user id and "imageFiles" with the file. Only
        // the parts list is handed to uploadFile.
        MultipartBody.Builder part = new MultipartBody.Builder().setType(MultipartBody.FORM);
        part.addFormDataPart("id", user.getSysUserId()); //user id

        File file = new File(imageFilePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        part.addFormDataPart("imageFiles", file.getName(), requestBody);

        List<MultipartBody.Part> partList = part.build().parts();
        Call<BaseHttpResult<String>> call = RetrofitClient.getInstance().getApiService().uploadFile(partList);

        call.enqueue(new Callback<BaseHttpResult<String>>() {
            @Override
            public void onResponse(@NonNull Call<BaseHttpResult<String>> call, @NonNull Response<BaseHttpResult<String>> response) {
                hideLoading();
                // Retrofit gives a null body for a non-2xx response, and then only the loading
                // indicator is hidden.
                BaseHttpResult<String> baseResult = response.body();
                // Callbacks run on the client's worker pool: the dialogs need the main thread.
                if (baseResult != null) runOnUiThread(() -> {
                    // Return code 0 means success, -1 shows the login error dialog, -2 shows the
                    // login-expired dialog, and any other code shows the server message.
                    int errCode = baseResult.getRetCode();
                    if (errCode == 0) {
                        String avatarUrl = baseResult.getData();
                        // The new URL is saved before reloadAvatar, because reloadAvatar reads it
                        // back from user.
                        user.setPicUrl(avatarUrl);
                        UserPreferences.getInstance().saveUser(user);
                        // This already runs on the main thread, where runOnUiThread runs the
                        // action at once.
                        runOnUiThread(() -> reloadAvatar());
                    } else if (errCode == -1) {
                        showLoginErrorDialog(baseResult.getMsg());
                    } else if (errCode == -2) {
                        showLoginExpiredDialog(baseResult.getMsg());
                    } else {
                        showMessageDialog(baseResult.getMsg());
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseHttpResult<String>> call, Throwable t) {
                // Network or parsing failures end here with a toast and no change to the stored
                // user.
                hideLoading();
                runOnUiThread(() -> showToast("图片上传异常"));
            }

            private void reloadAvatar() {
                String path = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(user.getPicUrl());
                ImageLoader.with(getApplicationContext()).load(path).apply(CommunityApplication.getHeadImageOptions()).into(userHeadCircleIv);
            }
        });
    }

    /**
     * 保存Bitmap到SD卡
     */
    public static String saveBitmap(Bitmap b, String strFileName) throws IOException {
        // A null bitmap or name gives null, and so does storage that is not mounted.
        if (b == null || strFileName == null) {
            return null;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = new File(Constants.storageDirectory);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            // With strFileName "userHead" the path is the storage directory, then "/userHead.jpg";
            // FileOutputStream overwrites any earlier file there.
            String imagePathName = Constants.storageDirectory + "/" + strFileName + ".jpg";
            File imageFile = new File(imagePathName);
            imageFile.createNewFile();

            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePathName))) {
                // JPEG at quality 70; try-with-resources closes the stream even if compress or
                // flush throws.
                b.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                bos.flush();
            }
            return imagePathName;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //不是点击取消操作
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop returns here, before any request is handled.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        //裁剪
        if (requestCode == 1) {
            // Request 1 is the camera. takePhoto told it to write to this same temp.jpg, so the
            // result intent's data is not used. From Android 7 the crop gets it through the
            // FileProvider, as the camera did: a file:// URI in the intent throws there.
            File tmpFile = new File(Constants.storageDirectory + "/temp.jpg");
            cropImage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, "com.evtenix.community.fileProvider", tmpFile) : Uri.fromFile(tmpFile));
        } else if (requestCode == 2 && data != null) {
            // 处理结果
            cropImage(data.getData());
            return;
        } else if (requestCode == 3 && data != null) {
            // The crop's result is read from cropUri, the file cropImage asked it to write, not
            // from the intent; data must still be non-null to get here.
            try (InputStream cropped = getContentResolver().openInputStream(cropUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(cropped);
                // An image that can't be decoded ends the flow silently, with no upload and no
                // toast.
                if (bitmap == null) return;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                // saveBitmap re-encodes the crop as userHead.jpg and returns its path, which
                // becomes the upload's file.
                String savedPath = saveBitmap(bitmap, "userHead");
                uploadAvatar(savedPath);
            } catch (IOException e) {
                e.printStackTrace();
                showToast("图片上传异常");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 comes from checkCameraPermission and 104 never; code 101 comes from
        // checkStoragePermission. Only grantResults[0] is checked, which for 100 is the CAMERA
        // result.
        switch (requestCode) {
            case 100:// 用户的选择，请求结果，如果选择同意结果就是PERMISSION_GRANTED
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    takePhoto();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您拒绝了照相机的使用权限，将不能拍照更换头像");
                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您拒绝了访问存储卡的权限，将不能从相册选择更换头像");
                }
                break;
        }
    }

    /**
     * 底部单个显示的dialog
     */
    private void showAvatarDialog() {
        // A fresh view and dialog are built on each call; the three button fields point at the
        // newest ones.
        View view = LayoutInflater.from(this).inflate(R.layout.item_account_photo, null);
        takePhotoBtn = view.findViewById(R.id.btn_take_photo);
        pickPhotoBtn = view.findViewById(R.id.btn_pick_photo);
        cancelBtn = view.findViewById(R.id.btn_cancel);
        Dialog avatarDlg = new Dialog(this, R.style.MyDialogStyleBottom);
        avatarDlg.setContentView(view);
        avatarDlg.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarDlg.isShowing()) {
                    avatarDlg.dismiss();
                }
            }
        });
        // A tap on the dialog's root view, outside the buttons, also dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarDlg.isShowing()) {
                    avatarDlg.dismiss();
                }
            }
        });
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限判断
                checkCameraPermission();
                if (avatarDlg.isShowing()) {
                    avatarDlg.dismiss();
                }
            }
        });
        pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限判断
                checkStoragePermission();

                if (avatarDlg.isShowing()) {
                    avatarDlg.dismiss();
                }
            }
        });
    }

    //检查相机权限
    private void checkCameraPermission() {
        // CAMERA alone decides the branch, but the request asks for CAMERA and
        // READ_EXTERNAL_STORAGE together under code 100, in both branches.
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        } else {
            //拍照获取头像
            takePhoto();
        }
    }

    //检查存储卡权限
    private void checkStoragePermission() {
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request with code 101, as for the camera, so a user who
            // refused once is asked again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        } else {
            //从图库获取头像
            openGallery();
        }
    }

    /**
     * This launches the camera; the photo goes to temp.jpg and the result
     * returns with request code 1.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 把文件地址转换成Uri格式
        File tmpFile = new File(Constants.storageDirectory, "temp.jpg");
        Uri uri;
        //android7.0以上权限 直接使用intent获得的地址可能不能被访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read-grant flag and content URI are used from Android 7; the FileProvider
            // authority must match the one used in onActivityResult for request 1.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.evtenix.community.fileProvider", tmpFile);
        } else {
            uri = Uri.fromFile(tmpFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    public void openGallery() {
        // The picked image comes back as request 2's data URI.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    public void cropImage(Uri uri) {
        // The extras ask for a square 1:1 crop scaled to 300 by 300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        //裁剪结果直接写入本地文件
        String savedPath = Constants.storageDirectory + "small.jpg";
        // This file URI is kept in cropUri so that the request-3 handler reads the same file the
        // crop wrote.
        cropUri = Uri.parse("file:///" + savedPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }
}
