// Stands in for the backend's member endpoints: SMS codes, sign-up, sign-in, profile, password, phone, feedback.
package com.dalvirex.server;

import java.util.UUID;

import static com.dalvirex.server.ApiServer.map;

public class MemberApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("api/member/getIdentifyingCode", req -> {
            String phone = req.get("phone");
            boolean known = st.memberByPhone(phone) != null;
            if ("register".equals(req.get("type")) && known) {
                throw new ApiError("该手机号已注册");
            }
            if ("forget".equals(req.get("type")) && !known) {
                throw new ApiError("该手机号未注册");
            }
            String code = String.format("%06d", st.random.nextInt(1000000));
            // The code goes to the phone by SMS (here: kept in codes), never back to the app.
            st.codes.put(phone, code);
            return map();
        });
        s.on("api/member/checkCode", req -> {
            String phone = req.get("phone");
            String code = req.get("code");
            if (code == null || !code.equals(st.codes.get(phone))) {
                throw new ApiError("验证码错误");
            }
            st.codes.remove(phone);
            st.checkedPhones.add(phone);
            return null;
        });
        s.on("api/member/register", req -> {
            String phone = req.get("phone");
            if (st.memberByPhone(phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            checked(st, phone);
            st.addMember(phone, req.get("password"));
            return null;
        });
        s.on("api/member/resetPwd", req -> {
            Store.Member m = st.memberByPhone(req.get("phone"));
            if (m == null) {
                throw new ApiError("该手机号未注册");
            }
            checked(st, m.phone);
            m.password = req.get("password");
            return null;
        });
        s.on("api/member/authorize", req -> {
            Store.Member m = st.memberByPhone(req.get("username"));
            if (m == null || !m.password.equals(req.get("password"))) {
                throw new ApiError("用户名或密码错误");
            }
            return map("access_token", UUID.randomUUID().toString(), "access_id", m.accessId, "phone", m.phone,
                    "money", String.valueOf(m.money), "shopName", m.name, "shopImage", m.headImage);
        });
        s.on("api/common/refreshChannelId", req -> {
            req.member().channelId = req.get("channel_id");
            return null;
        });
        s.on("api/member/getMemberInfo", req -> {
            Store.Member m = req.member();
            return map("memberName", m.name, "headImage", m.headImage, "money", String.valueOf(m.money));
        });
        s.on("api/member/updMemberInfo", req -> {
            req.member().name = req.get("userName");
            return null;
        });
        s.on("api/member/uploadHeadImage", req -> {
            Store.Member m = req.member();
            byte[] file = req.file("uploadFile");
            if (file == null) {
                throw new ApiError("请选择图片");
            }
            m.headImage = st.saveUpload("head", req.fileName("uploadFile"), file);
            return null;
        });
        s.on("api/member/changePwd", req -> {
            Store.Member m = req.member();
            if (!m.password.equals(req.get("oldPassword"))) {
                throw new ApiError("原密码错误");
            }
            m.password = req.get("newPassword");
            return null;
        });
        s.on("api/member/bindPhone", req -> {
            Store.Member m = req.member();
            String phone = req.get("phone");
            Store.Member owner = st.memberByPhone(phone);
            if (owner != null && owner != m) {
                throw new ApiError("该手机号已被绑定");
            }
            checked(st, phone);
            m.phone = phone;
            return null;
        });
        s.on("api/member/saveOpinion", req -> {
            Store.Member m = req.member();
            st.opinions.add(map("memberUid", m.uid, "content", req.get("content"), "telephone", req.get("telephone")));
            return new ApiServer.Answer("感谢您的反馈", null);
        });
    }

    /** A phone must pass checkCode before it is registered, reset or bound; that pass is used up. */
    private static void checked(Store st, String phone) {
        if (!st.checkedPhones.remove(phone)) {
            throw new ApiError("请先验证手机号");
        }
    }
}
