/*
 * Shows one family member row. ButterKnife.bind fills the annotated view fields when the holder is
 * created; bind then loads the member's head picture from the server, shows the name and the
 * relation to the house owner, and styles that relation label differently for "非亲属".
 * setTagVisibility lets a caller show or hide the separate tag view.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.bean.FamilyMembers;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.widget.CircleImageView;

public class MembersItemViewHolder extends BaseItemViewHolder<FamilyMembers> {
    @BindView(R.id.member_head_icon)
    CircleImageView mHeadIcon;
    @BindView(R.id.member_name_tv)
    TextView mMemberNameTv;
    @BindView(R.id.member_type_tv)
    TextView mMemberTypeTv;
    @BindView(R.id.tag_view)
    View mTagView;
    private Context context;

    public MembersItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Must run before bind, since the annotated fields stay null until ButterKnife has looked
        // them up in itemView.
        ButterKnife.bind(this, itemView);
    }

    public void bind(FamilyMembers familyMembers, int position) {

        String imagePath = familyMembers.getImagepath();
        if (!StringUtils.isEmpty(imagePath)) {
            // The image path is appended, after MiscUtils.removeFirstChar, to the server URL from
            // the app preferences and loaded with the app's head image options.
            String url = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(imagePath);
            ImageLoader.with(context)
                    .load(url)
                    .apply(CommunityApplication.getHeadImageOptions())
                    .into(mHeadIcon);
        } else {
            // Drops the picture (or load) of the member this recycled row showed before; Glide puts
            // back that load's placeholder, the default head.
            ImageLoader.with(context).clear(mHeadIcon);
        }
        mMemberNameTv.setText(familyMembers.getName());
        mMemberTypeTv.setText(familyMembers.getHouseownerRelation());

        // For "非亲属" the label is replaced by "租客" with the tenant colour and background; any other
        // relation hides the tag view and uses the primary colour and family background. Both
        // branches set colour and background because a recycled row keeps its earlier member's
        // style.
        if (!"非亲属".equals(familyMembers.getHouseownerRelation())) {
            mTagView.setVisibility(View.GONE);
            mMemberTypeTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            mMemberTypeTv.setBackgroundResource(R.drawable.family_tag_bg);
        } else {
            mMemberTypeTv.setText("租客");
            mMemberTypeTv.setTextColor(ContextCompat.getColor(context, R.color.family_member_tag_color));
            mMemberTypeTv.setBackgroundResource(R.drawable.tenant_tag_bg);
        }
    }

    public void setTagVisibility(int visibility) {
        mTagView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

    }
}
