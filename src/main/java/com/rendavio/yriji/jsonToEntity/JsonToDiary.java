/*
 * Turns JSON response text carrying a numeric "code" plus either a "rows" array or a "data" object
 * into DiaryProviderMultiEntity objects, copying each field by name. Each public method parses the
 * whole response itself, so they share no state and can be called in any order. A code of 200 is
 * the only value that leads to any entity being built. The list builders return an empty list on
 * other codes, and getDiary returns null. Two variants wrap the list in a DiaryReturnEntity
 * together with the response's "total". Two other variants insert synthetic year-header entries
 * whenever the year changes between consecutive rows.
 */
package com.rendavio.yriji.jsonToEntity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;

import java.util.ArrayList;
import java.util.List;

public class JsonToDiary {
    /**
     * Builds one entity per element of the "rows" array, keeping the array's order. Returns a
     * fresh list on every call: empty when the code is not 200 or the array has no elements. The
     * list is never null.
     */
    public static List<DiaryProviderMultiEntity> getDiarys(String json) {
        List<DiaryProviderMultiEntity> diaryEntities = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(json);
        // getInteger returns an Integer, and assigning it to an int unboxes it. A response with no
        // "code" key therefore fails here with a NullPointerException rather than being treated as
        // a non-200 code.
        int code = jsonObject.getInteger("code");
        // The rows value is taken out as JSON text and parsed again into a JSONArray inside the
        // success branch, so nothing is parsed from it when the code is not 200.
        String rows = jsonObject.getString("rows");
        if (code == 200) {
            JSONArray jsonArray = JSONArray.parseArray(rows);
            // Each index becomes exactly one entity. The loop has no filtering or deduplication,
            // so duplicate rows in the response produce duplicate entities.
            for (int i = 0; i < jsonArray.size(); i++) {
                DiaryProviderMultiEntity diaryEntity = new DiaryProviderMultiEntity();
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt1(jsonArray.getJSONObject(i).getString("ext1"));
                diaryEntity.setTag(jsonArray.getJSONObject(i).getString("tag"));
                diaryEntity.setTitle(jsonArray.getJSONObject(i).getString("title"));
                diaryEntity.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
                diaryEntity.setSort(jsonArray.getJSONObject(i).getString("sort"));
                // Numeric fields go through getLong or getInteger, so the setters receive boxed
                // values. With fastjson these getters return null for an absent key, which is then
                // passed straight to the setter.
                diaryEntity.setOid(jsonArray.getJSONObject(i).getLong("oid"));
                diaryEntity.setContent(jsonArray.getJSONObject(i).getString("content"));
                diaryEntity.setWeek(jsonArray.getJSONObject(i).getString("week"));
                diaryEntity.setState(jsonArray.getJSONObject(i).getInteger("state"));
                diaryEntity.setWords(jsonArray.getJSONObject(i).getInteger("words"));
                diaryEntity.setImgPath(jsonArray.getJSONObject(i).getString("imgPath"));
                diaryEntity.setImgCount(jsonArray.getJSONObject(i).getInteger("imgCount"));
                diaryEntity.setSubject(jsonArray.getJSONObject(i).getString("subject"));
                diaryEntity.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                diaryEntity.setDay(jsonArray.getJSONObject(i).getInteger("day"));
                diaryEntity.setMonth(jsonArray.getJSONObject(i).getInteger("month"));
                diaryEntity.setYear(jsonArray.getJSONObject(i).getInteger("year"));
                // The JSON key read here is spelled "authername", while the setter is
                // setAuthorname. The key string must stay as written to keep reading the same
                // property from the response.
                diaryEntity.setAuthorname(jsonArray.getJSONObject(i).getString("authername"));
                diaryEntity.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                diaryEntity.setCollection(jsonArray.getJSONObject(i).getLong("collection"));
                diaryEntity.setComments(jsonArray.getJSONObject(i).getLong("comments"));
                diaryEntity.setDelete(jsonArray.getJSONObject(i).getInteger("delete"));
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt2(jsonArray.getJSONObject(i).getString("ext2"));
                diaryEntity.setExt3(jsonArray.getJSONObject(i).getString("ext3"));
                diaryEntity.setExt4(jsonArray.getJSONObject(i).getString("ext4"));
                diaryEntity.setExt5(jsonArray.getJSONObject(i).getString("ext5"));
                diaryEntity.setGoods(jsonArray.getJSONObject(i).getLong("goods"));
                diaryEntity.setHits(jsonArray.getJSONObject(i).getLong("hits"));
                diaryEntity.setIsComments(jsonArray.getJSONObject(i).getInteger("isComments"));
                diaryEntity.setLocation(jsonArray.getJSONObject(i).getString("location"));
                diaryEntity.setMood(jsonArray.getJSONObject(i).getString("mood"));
                diaryEntity.setRecommend(jsonArray.getJSONObject(i).getInteger("recommend"));
                diaryEntity.setTop(jsonArray.getJSONObject(i).getInteger("top"));
                diaryEntity.setTopic(jsonArray.getJSONObject(i).getString("topic"));
                diaryEntity.setWeather(jsonArray.getJSONObject(i).getString("weather"));
                diaryEntity.setTagId(jsonArray.getJSONObject(i).getLong("tagId"));
                diaryEntity.setBackImg(jsonArray.getJSONObject(i).getString("backImg"));
                diaryEntity.setLnglat(jsonArray.getJSONObject(i).getString("lnglat"));
                diaryEntity.setExtExplain1(jsonArray.getJSONObject(i).getString("extExplain1"));
                diaryEntity.setExtExplain2(jsonArray.getJSONObject(i).getString("extExplain2"));
                diaryEntity.setExtExplain3(jsonArray.getJSONObject(i).getString("extExplain3"));
                diaryEntity.setExtExplain4(jsonArray.getJSONObject(i).getString("extExplain4"));
                diaryEntity.setExtExplain5(jsonArray.getJSONObject(i).getString("extExplain5"));
                // From headImg through myuserId, these six fields are filled by this method,
                // getDiaryReturn and getDiary, but not by the year-header variants.
                diaryEntity.setHeadImg(jsonArray.getJSONObject(i).getString("headImg"));
                diaryEntity.setNick(jsonArray.getJSONObject(i).getString("nick"));
                diaryEntity.setSex(jsonArray.getJSONObject(i).getString("sex"));
                diaryEntity.setMyWord(jsonArray.getJSONObject(i).getString("myWord"));
                diaryEntity.setFollowuserId(jsonArray.getJSONObject(i).getString("followuserId"));
                diaryEntity.setMyuserId(jsonArray.getJSONObject(i).getString("myuserId"));
                // Entities are appended only after every field is set, so a failure in any getter
                // aborts the whole call rather than leaving a half-filled entry in the list.
                diaryEntities.add(diaryEntity);
            }
        }
        return diaryEntities;
    }

    /**
     * Parses the rows exactly as getDiarys does, then wraps the list together with the response's
     * total count in a new DiaryReturnEntity. It never returns null.
     */
    public static DiaryReturnEntity getDiaryReturn(String json) {
        List<DiaryProviderMultiEntity> diaryEntities = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        String rows = jsonObject.getString("rows");
        // The total is read before the code check, so a non-200 response still yields a wrapper
        // carrying whatever total it contains (null if the key is absent), alongside an empty
        // list.
        Long total = jsonObject.getLong("total");
        if (code == 200) {
            JSONArray jsonArray = JSONArray.parseArray(rows);
            for (int i = 0; i < jsonArray.size(); i++) {
                DiaryProviderMultiEntity diaryEntity = new DiaryProviderMultiEntity();
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt1(jsonArray.getJSONObject(i).getString("ext1"));
                diaryEntity.setTag(jsonArray.getJSONObject(i).getString("tag"));
                diaryEntity.setTitle(jsonArray.getJSONObject(i).getString("title"));
                diaryEntity.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
                diaryEntity.setSort(jsonArray.getJSONObject(i).getString("sort"));
                diaryEntity.setOid(jsonArray.getJSONObject(i).getLong("oid"));
                diaryEntity.setContent(jsonArray.getJSONObject(i).getString("content"));
                diaryEntity.setWeek(jsonArray.getJSONObject(i).getString("week"));
                diaryEntity.setState(jsonArray.getJSONObject(i).getInteger("state"));
                diaryEntity.setWords(jsonArray.getJSONObject(i).getInteger("words"));
                diaryEntity.setImgPath(jsonArray.getJSONObject(i).getString("imgPath"));
                diaryEntity.setImgCount(jsonArray.getJSONObject(i).getInteger("imgCount"));
                diaryEntity.setSubject(jsonArray.getJSONObject(i).getString("subject"));
                diaryEntity.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                diaryEntity.setDay(jsonArray.getJSONObject(i).getInteger("day"));
                diaryEntity.setMonth(jsonArray.getJSONObject(i).getInteger("month"));
                diaryEntity.setYear(jsonArray.getJSONObject(i).getInteger("year"));
                // Uses the same "authername" key as getDiarys. The field-copy block is duplicated
                // across the list methods, so a change to the mapping must be repeated in each of
                // them.
                diaryEntity.setAuthorname(jsonArray.getJSONObject(i).getString("authername"));
                diaryEntity.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                diaryEntity.setCollection(jsonArray.getJSONObject(i).getLong("collection"));
                diaryEntity.setComments(jsonArray.getJSONObject(i).getLong("comments"));
                diaryEntity.setDelete(jsonArray.getJSONObject(i).getInteger("delete"));
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt2(jsonArray.getJSONObject(i).getString("ext2"));
                diaryEntity.setExt3(jsonArray.getJSONObject(i).getString("ext3"));
                diaryEntity.setExt4(jsonArray.getJSONObject(i).getString("ext4"));
                diaryEntity.setExt5(jsonArray.getJSONObject(i).getString("ext5"));
                diaryEntity.setGoods(jsonArray.getJSONObject(i).getLong("goods"));
                diaryEntity.setHits(jsonArray.getJSONObject(i).getLong("hits"));
                diaryEntity.setIsComments(jsonArray.getJSONObject(i).getInteger("isComments"));
                diaryEntity.setLocation(jsonArray.getJSONObject(i).getString("location"));
                diaryEntity.setMood(jsonArray.getJSONObject(i).getString("mood"));
                diaryEntity.setRecommend(jsonArray.getJSONObject(i).getInteger("recommend"));
                diaryEntity.setTop(jsonArray.getJSONObject(i).getInteger("top"));
                diaryEntity.setTopic(jsonArray.getJSONObject(i).getString("topic"));
                diaryEntity.setWeather(jsonArray.getJSONObject(i).getString("weather"));
                diaryEntity.setTagId(jsonArray.getJSONObject(i).getLong("tagId"));
                diaryEntity.setBackImg(jsonArray.getJSONObject(i).getString("backImg"));
                diaryEntity.setLnglat(jsonArray.getJSONObject(i).getString("lnglat"));
                diaryEntity.setExtExplain1(jsonArray.getJSONObject(i).getString("extExplain1"));
                diaryEntity.setExtExplain2(jsonArray.getJSONObject(i).getString("extExplain2"));
                diaryEntity.setExtExplain3(jsonArray.getJSONObject(i).getString("extExplain3"));
                diaryEntity.setExtExplain4(jsonArray.getJSONObject(i).getString("extExplain4"));
                diaryEntity.setExtExplain5(jsonArray.getJSONObject(i).getString("extExplain5"));
                diaryEntity.setHeadImg(jsonArray.getJSONObject(i).getString("headImg"));
                diaryEntity.setNick(jsonArray.getJSONObject(i).getString("nick"));
                diaryEntity.setSex(jsonArray.getJSONObject(i).getString("sex"));
                diaryEntity.setMyWord(jsonArray.getJSONObject(i).getString("myWord"));
                diaryEntity.setFollowuserId(jsonArray.getJSONObject(i).getString("followuserId"));
                diaryEntity.setMyuserId(jsonArray.getJSONObject(i).getString("myuserId"));
                diaryEntities.add(diaryEntity);
            }
        }
        // The wrapper is built on both paths, success or not, so callers can always read the total
        // and the list without a null check on the result.
        DiaryReturnEntity diaryReturnEntity = new DiaryReturnEntity();

        diaryReturnEntity.setTotal(total);
        diaryReturnEntity.setDiaryProviderMultiEntities(diaryEntities);
        return diaryReturnEntity;
    }

    // Inserts a year header entry whenever the year changes
    public static List<DiaryProviderMultiEntity> getMyDiarys(String json, int year) {
        // The year argument seeds the comparison that decides where headers go, and it is
        // reassigned as rows are processed. Passing the year of a previously shown last row means
        // no header is emitted before rows that continue that same year.
        List<DiaryProviderMultiEntity> diaryEntities = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        String rows = jsonObject.getString("rows");
        if (code == 200) {
            // The entity mapping below stops at extExplain5. headImg, nick, sex, myWord,
            // followuserId and myuserId are not read here, so those properties stay at the
            // entity's defaults.
            JSONArray jsonArray = JSONArray.parseArray(rows);
            for (int i = 0; i < jsonArray.size(); i++) {
                DiaryProviderMultiEntity diaryEntity = new DiaryProviderMultiEntity();
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt1(jsonArray.getJSONObject(i).getString("ext1"));
                diaryEntity.setTag(jsonArray.getJSONObject(i).getString("tag"));
                diaryEntity.setTitle(jsonArray.getJSONObject(i).getString("title"));
                diaryEntity.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
                diaryEntity.setSort(jsonArray.getJSONObject(i).getString("sort"));
                diaryEntity.setOid(jsonArray.getJSONObject(i).getLong("oid"));
                diaryEntity.setContent(jsonArray.getJSONObject(i).getString("content"));
                diaryEntity.setWeek(jsonArray.getJSONObject(i).getString("week"));
                diaryEntity.setState(jsonArray.getJSONObject(i).getInteger("state"));
                diaryEntity.setWords(jsonArray.getJSONObject(i).getInteger("words"));
                diaryEntity.setImgPath(jsonArray.getJSONObject(i).getString("imgPath"));
                diaryEntity.setImgCount(jsonArray.getJSONObject(i).getInteger("imgCount"));
                diaryEntity.setSubject(jsonArray.getJSONObject(i).getString("subject"));
                diaryEntity.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                diaryEntity.setDay(jsonArray.getJSONObject(i).getInteger("day"));
                diaryEntity.setMonth(jsonArray.getJSONObject(i).getInteger("month"));
                diaryEntity.setYear(jsonArray.getJSONObject(i).getInteger("year"));
                diaryEntity.setAuthorname(jsonArray.getJSONObject(i).getString("authername"));
                diaryEntity.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                diaryEntity.setCollection(jsonArray.getJSONObject(i).getLong("collection"));
                diaryEntity.setComments(jsonArray.getJSONObject(i).getLong("comments"));
                diaryEntity.setDelete(jsonArray.getJSONObject(i).getInteger("delete"));
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt2(jsonArray.getJSONObject(i).getString("ext2"));
                diaryEntity.setExt3(jsonArray.getJSONObject(i).getString("ext3"));
                diaryEntity.setExt4(jsonArray.getJSONObject(i).getString("ext4"));
                diaryEntity.setExt5(jsonArray.getJSONObject(i).getString("ext5"));
                diaryEntity.setGoods(jsonArray.getJSONObject(i).getLong("goods"));
                diaryEntity.setHits(jsonArray.getJSONObject(i).getLong("hits"));
                diaryEntity.setIsComments(jsonArray.getJSONObject(i).getInteger("isComments"));
                diaryEntity.setLocation(jsonArray.getJSONObject(i).getString("location"));
                diaryEntity.setMood(jsonArray.getJSONObject(i).getString("mood"));
                diaryEntity.setRecommend(jsonArray.getJSONObject(i).getInteger("recommend"));
                diaryEntity.setTop(jsonArray.getJSONObject(i).getInteger("top"));
                diaryEntity.setTopic(jsonArray.getJSONObject(i).getString("topic"));
                diaryEntity.setWeather(jsonArray.getJSONObject(i).getString("weather"));
                diaryEntity.setTagId(jsonArray.getJSONObject(i).getLong("tagId"));
                diaryEntity.setBackImg(jsonArray.getJSONObject(i).getString("backImg"));
                diaryEntity.setLnglat(jsonArray.getJSONObject(i).getString("lnglat"));
                diaryEntity.setExtExplain1(jsonArray.getJSONObject(i).getString("extExplain1"));
                diaryEntity.setExtExplain2(jsonArray.getJSONObject(i).getString("extExplain2"));
                diaryEntity.setExtExplain3(jsonArray.getJSONObject(i).getString("extExplain3"));
                diaryEntity.setExtExplain4(jsonArray.getJSONObject(i).getString("extExplain4"));
                diaryEntity.setExtExplain5(jsonArray.getJSONObject(i).getString("extExplain5"));
                // A header is emitted whenever a row's year differs from the one last seen. For
                // example, year 0 with rows of years 3, 3, 2 yields header 3, row, row, header 2,
                // row, which is five entries from three rows. Rows are not sorted, so years 3, 2,
                // 3 would produce three headers.
                if (year != diaryEntity.getYear()) {
                    // The tracked year must be updated before the next iteration. Otherwise every
                    // following row of the new year would get its own header.
                    year = diaryEntity.getYear();
                    // A header is a bare entity whose only set fields are year and ext5. Its ext5
                    // holds the year as decimal text, so year 7 gives "7", and everything else
                    // stays at the entity's defaults.
                    DiaryProviderMultiEntity yearHeader = new DiaryProviderMultiEntity();
                    yearHeader.setYear(diaryEntity.getYear());
                    yearHeader.setExt5(String.valueOf(yearHeader.getYear()));
                    diaryEntities.add(yearHeader);

                }
                // The row is added after any header, so every header directly precedes the first
                // row of its year.
                diaryEntities.add(diaryEntity);
            }
        }
        return diaryEntities;
    }

    /**
     * Combines the year headers of getMyDiarys with the total of getDiaryReturn.
     */
    public static DiaryReturnEntity getMyDiaryReturn(String json, int year) {
        // Same mapping and year-header insertion as getMyDiarys, with the year argument playing
        // the same seeding role. The resulting list, including headers, is wrapped with the
        // response's total like getDiaryReturn.
        List<DiaryProviderMultiEntity> diaryEntities = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        String rows = jsonObject.getString("rows");
        // Read regardless of the code. The total comes from the response and counts only what the
        // response reports, so the inserted headers are not reflected in it.
        Long total = jsonObject.getLong("total");
        if (code == 200) {
            JSONArray jsonArray = JSONArray.parseArray(rows);
            for (int i = 0; i < jsonArray.size(); i++) {
                DiaryProviderMultiEntity diaryEntity = new DiaryProviderMultiEntity();
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt1(jsonArray.getJSONObject(i).getString("ext1"));
                diaryEntity.setTag(jsonArray.getJSONObject(i).getString("tag"));
                diaryEntity.setTitle(jsonArray.getJSONObject(i).getString("title"));
                diaryEntity.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
                diaryEntity.setSort(jsonArray.getJSONObject(i).getString("sort"));
                diaryEntity.setOid(jsonArray.getJSONObject(i).getLong("oid"));
                diaryEntity.setContent(jsonArray.getJSONObject(i).getString("content"));
                diaryEntity.setWeek(jsonArray.getJSONObject(i).getString("week"));
                diaryEntity.setState(jsonArray.getJSONObject(i).getInteger("state"));
                diaryEntity.setWords(jsonArray.getJSONObject(i).getInteger("words"));
                diaryEntity.setImgPath(jsonArray.getJSONObject(i).getString("imgPath"));
                diaryEntity.setImgCount(jsonArray.getJSONObject(i).getInteger("imgCount"));
                diaryEntity.setSubject(jsonArray.getJSONObject(i).getString("subject"));
                diaryEntity.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                diaryEntity.setDay(jsonArray.getJSONObject(i).getInteger("day"));
                diaryEntity.setMonth(jsonArray.getJSONObject(i).getInteger("month"));
                diaryEntity.setYear(jsonArray.getJSONObject(i).getInteger("year"));
                diaryEntity.setAuthorname(jsonArray.getJSONObject(i).getString("authername"));
                diaryEntity.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                diaryEntity.setCollection(jsonArray.getJSONObject(i).getLong("collection"));
                diaryEntity.setComments(jsonArray.getJSONObject(i).getLong("comments"));
                diaryEntity.setDelete(jsonArray.getJSONObject(i).getInteger("delete"));
                diaryEntity.setDiaryDate(jsonArray.getJSONObject(i).getString("diaryDate"));
                diaryEntity.setExt2(jsonArray.getJSONObject(i).getString("ext2"));
                diaryEntity.setExt3(jsonArray.getJSONObject(i).getString("ext3"));
                diaryEntity.setExt4(jsonArray.getJSONObject(i).getString("ext4"));
                diaryEntity.setExt5(jsonArray.getJSONObject(i).getString("ext5"));
                diaryEntity.setGoods(jsonArray.getJSONObject(i).getLong("goods"));
                diaryEntity.setHits(jsonArray.getJSONObject(i).getLong("hits"));
                diaryEntity.setIsComments(jsonArray.getJSONObject(i).getInteger("isComments"));
                diaryEntity.setLocation(jsonArray.getJSONObject(i).getString("location"));
                diaryEntity.setMood(jsonArray.getJSONObject(i).getString("mood"));
                diaryEntity.setRecommend(jsonArray.getJSONObject(i).getInteger("recommend"));
                diaryEntity.setTop(jsonArray.getJSONObject(i).getInteger("top"));
                diaryEntity.setTopic(jsonArray.getJSONObject(i).getString("topic"));
                diaryEntity.setWeather(jsonArray.getJSONObject(i).getString("weather"));
                diaryEntity.setTagId(jsonArray.getJSONObject(i).getLong("tagId"));
                diaryEntity.setBackImg(jsonArray.getJSONObject(i).getString("backImg"));
                diaryEntity.setLnglat(jsonArray.getJSONObject(i).getString("lnglat"));
                diaryEntity.setExtExplain1(jsonArray.getJSONObject(i).getString("extExplain1"));
                diaryEntity.setExtExplain2(jsonArray.getJSONObject(i).getString("extExplain2"));
                diaryEntity.setExtExplain3(jsonArray.getJSONObject(i).getString("extExplain3"));
                diaryEntity.setExtExplain4(jsonArray.getJSONObject(i).getString("extExplain4"));
                diaryEntity.setExtExplain5(jsonArray.getJSONObject(i).getString("extExplain5"));

                // Worked case: year 0 with rows of years 5, 4, 4 gives header 5, row, header 4,
                // row, row. The list then holds five entries while total still says whatever the
                // response sent.
                if (year != diaryEntity.getYear()) {
                    year = diaryEntity.getYear();
                    DiaryProviderMultiEntity yearHeader = new DiaryProviderMultiEntity();
                    yearHeader.setYear(diaryEntity.getYear());
                    yearHeader.setExt5(String.valueOf(yearHeader.getYear()));
                    diaryEntities.add(yearHeader);

                }
                diaryEntities.add(diaryEntity);

            }
        }
        // Built on both the success and the failure path. On a non-200 code the list is empty but
        // the total is still set from the response.
        DiaryReturnEntity diaryReturnEntity = new DiaryReturnEntity();
        diaryReturnEntity.setTotal(total);
        diaryReturnEntity.setDiaryProviderMultiEntities(diaryEntities);
        return diaryReturnEntity;
    }

    /**
     * Maps a single "data" object rather than the "rows" array, using the same field set as
     * getDiarys. Returns null when the code is not 200, unlike the list methods, which return an
     * empty list.
     */
    public static DiaryProviderMultiEntity getDiary(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        int code = jsonObject.getInteger("code");
        // Like rows in the list methods, data is extracted as JSON text and parsed again only
        // inside the success branch.
        String data = jsonObject.getString("data");
        if (code == 200) {
            // JSON.parseObject turns the data text into a JSONObject, which is then read key by
            // key exactly as a single array element is read in getDiarys.
            JSONObject diaryJson = JSON.parseObject(data);
            DiaryProviderMultiEntity diaryEntity = new DiaryProviderMultiEntity();
            diaryEntity.setDiaryDate(diaryJson.getString("diaryDate"));
            diaryEntity.setExt1(diaryJson.getString("ext1"));
            diaryEntity.setTag(diaryJson.getString("tag"));
            diaryEntity.setTitle(diaryJson.getString("title"));
            diaryEntity.setUuid(diaryJson.getString("uuid"));
            diaryEntity.setSort(diaryJson.getString("sort"));
            diaryEntity.setOid(diaryJson.getLong("oid"));
            diaryEntity.setContent(diaryJson.getString("content"));
            diaryEntity.setWeek(diaryJson.getString("week"));
            diaryEntity.setState(diaryJson.getInteger("state"));
            diaryEntity.setWords(diaryJson.getInteger("words"));
            diaryEntity.setImgPath(diaryJson.getString("imgPath"));
            diaryEntity.setImgCount(diaryJson.getInteger("imgCount"));
            diaryEntity.setSubject(diaryJson.getString("subject"));
            diaryEntity.setCreatetime(diaryJson.getString("createtime"));
            diaryEntity.setDay(diaryJson.getInteger("day"));
            diaryEntity.setMonth(diaryJson.getInteger("month"));
            diaryEntity.setYear(diaryJson.getInteger("year"));
            diaryEntity.setAuthorname(diaryJson.getString("authername"));
            diaryEntity.setUserId(diaryJson.getString("userId"));
            diaryEntity.setCollection(diaryJson.getLong("collection"));
            diaryEntity.setComments(diaryJson.getLong("comments"));
            diaryEntity.setDelete(diaryJson.getInteger("delete"));
            diaryEntity.setDiaryDate(diaryJson.getString("diaryDate"));
            diaryEntity.setExt2(diaryJson.getString("ext2"));
            diaryEntity.setExt3(diaryJson.getString("ext3"));
            diaryEntity.setExt4(diaryJson.getString("ext4"));
            diaryEntity.setExt5(diaryJson.getString("ext5"));
            diaryEntity.setGoods(diaryJson.getLong("goods"));
            diaryEntity.setHits(diaryJson.getLong("hits"));
            diaryEntity.setIsComments(diaryJson.getInteger("isComments"));
            diaryEntity.setLocation(diaryJson.getString("location"));
            diaryEntity.setMood(diaryJson.getString("mood"));
            diaryEntity.setRecommend(diaryJson.getInteger("recommend"));
            diaryEntity.setTop(diaryJson.getInteger("top"));
            diaryEntity.setTopic(diaryJson.getString("topic"));
            diaryEntity.setWeather(diaryJson.getString("weather"));
            diaryEntity.setTagId(diaryJson.getLong("tagId"));
            diaryEntity.setBackImg(diaryJson.getString("backImg"));
            diaryEntity.setLnglat(diaryJson.getString("lnglat"));
            diaryEntity.setExtExplain1(diaryJson.getString("extExplain1"));
            diaryEntity.setExtExplain2(diaryJson.getString("extExplain2"));
            diaryEntity.setExtExplain3(diaryJson.getString("extExplain3"));
            diaryEntity.setExtExplain4(diaryJson.getString("extExplain4"));
            diaryEntity.setExtExplain5(diaryJson.getString("extExplain5"));
            diaryEntity.setHeadImg(diaryJson.getString("headImg"));
            diaryEntity.setNick(diaryJson.getString("nick"));
            diaryEntity.setSex(diaryJson.getString("sex"));
            diaryEntity.setMyWord(diaryJson.getString("myWord"));
            diaryEntity.setFollowuserId(diaryJson.getString("followuserId"));
            diaryEntity.setMyuserId(diaryJson.getString("myuserId"));
            // The entity is returned from inside the success branch, so the only way to reach the
            // final statement is a non-200 code.
            return diaryEntity;
        }
        return null;
    }
}
