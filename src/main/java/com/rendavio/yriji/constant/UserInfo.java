/*
 * Holds one user's account data as plain fields with a getter and setter each. The setters store
 * values exactly as passed, with no checks, conversion or copies, and nothing in the class links
 * one field to another.
 */
package com.rendavio.yriji.constant;

/**
 * 用户信息
 */
public class UserInfo {
    // 登录令牌
    private String token;
    /**
     * userId and myuserId are separate fields, and setting one never changes the other.
     */
    private String userId;
    private String nick;
    private String phone;
    // 个性签名
    private String myWord;
    private String vip;
    private String headImg;
    private String backImg;
    /**
     * sex is free text, and no set of allowed values is checked.
     */
    private String sex;
    // 微信 openId
    private String openId;
    /**
     * password is held as the String given to setPassword, and getPassword returns that same
     * String.
     */
    private String password;
    private String myuserId;
    // 空间大小与已用空间（kb）
    private Long disksize;
    /**
     * Like disksize, useDisksize is a Long that can be null, and unboxing a null, as in disksize -
     * useDisksize, throws NullPointerException. No rule keeps useDisksize at or below disksize: a
     * disksize of 1024 and a useDisksize of 2048 are stored as given, and their difference would
     * be -1024.
     */
    private Long useDisksize;
    /**
     * diarys, secretDiarys and publicDiarys are set independently. The class keeps no sum between
     * them, so 5, 2 and 2 can coexist.
     */
    private Long diarys;
    private Long secretDiarys;
    private Long publicDiarys;
    /**
     * Each counter from follows to receiveMail is a nullable Long with no lower bound, so a
     * negative value is stored like any other.
     */
    private Long follows;
    private Long fans;
    private Long sendGift;
    private Long receiveGift;
    private Long collects;
    private Long comments;
    private Long sendMail;
    private Long receiveMail;
    // 缘币
    private Long coins;
    /**
     * loginTimes, like coins above, stays null until set, so a fresh UserInfo reports null rather
     * than 0 for every count.
     */
    private Long loginTimes;
    /**
     * ext1 to ext8 carry no rules here; each starts null and takes any value.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    // ext9 为 admin 时是管理员
    private String ext9;

    /**
     * Returns whatever setToken last stored, or null if it was never called.
     */
    public String getToken() {
        return token;
    }

    /**
     * Overwrites any earlier token, and passing null clears it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMyWord() {
        return myWord;
    }

    public void setMyWord(String myWord) {
        this.myWord = myWord;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns myuserId only and does not fall back to userId when myuserId is null.
     */
    public String getMyuserId() {
        return myuserId;
    }

    public void setMyuserId(String myuserId) {
        this.myuserId = myuserId;
    }

    /**
     * disksize and useDisksize are unboxed only by callers; these accessors pass the Long through,
     * null included.
     */
    public Long getDisksize() {
        return disksize;
    }

    public void setDisksize(Long disksize) {
        this.disksize = disksize;
    }

    public Long getUseDisksize() {
        return useDisksize;
    }

    public void setUseDisksize(Long useDisksize) {
        this.useDisksize = useDisksize;
    }

    public Long getDiarys() {
        return diarys;
    }

    public void setDiarys(Long diarys) {
        this.diarys = diarys;
    }

    public Long getSecretDiarys() {
        return secretDiarys;
    }

    public void setSecretDiarys(Long secretDiarys) {
        this.secretDiarys = secretDiarys;
    }

    public Long getPublicDiarys() {
        return publicDiarys;
    }

    public void setPublicDiarys(Long publicDiarys) {
        this.publicDiarys = publicDiarys;
    }

    public Long getFollows() {
        return follows;
    }

    public void setFollows(Long follows) {
        this.follows = follows;
    }

    public Long getFans() {
        return fans;
    }

    public void setFans(Long fans) {
        this.fans = fans;
    }

    public Long getSendGift() {
        return sendGift;
    }

    public void setSendGift(Long sendGift) {
        this.sendGift = sendGift;
    }

    public Long getReceiveGift() {
        return receiveGift;
    }

    public void setReceiveGift(Long receiveGift) {
        this.receiveGift = receiveGift;
    }

    public Long getCollects() {
        return collects;
    }

    public void setCollects(Long collects) {
        this.collects = collects;
    }

    public Long getComments() {
        return comments;
    }

    public void setComments(Long comments) {
        this.comments = comments;
    }

    public Long getSendMail() {
        return sendMail;
    }

    public void setSendMail(Long sendMail) {
        this.sendMail = sendMail;
    }

    public Long getReceiveMail() {
        return receiveMail;
    }

    public void setReceiveMail(Long receiveMail) {
        this.receiveMail = receiveMail;
    }

    public Long getCoins() {
        return coins;
    }

    public void setCoins(Long coins) {
        this.coins = coins;
    }

    public Long getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(Long loginTimes) {
        this.loginTimes = loginTimes;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public void setExt8(String ext8) {
        this.ext8 = ext8;
    }

    public String getExt9() {
        return ext9;
    }

    /**
     * Any string or null is kept. "admin".equals(getExt9()) gives false for a null ext9, whereas
     * getExt9().equals("admin") would throw.
     */
    public void setExt9(String ext9) {
        this.ext9 = ext9;
    }
}
