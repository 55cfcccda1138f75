/*
 * Static helpers that store and read app data through the greenDAO session held by MyApplication.
 * The data covers languages, popular languages, industries, cloth additions, purposes, meet
 * places, location suggestions, customer and translator accounts, summary state and translation
 * drafts. Most insert methods first read the whole table: an empty table or a bean the list does
 * not contain is written with insertOrReplace, and a bean already contained is updated only under
 * a condition set per method. Select methods return the full table, or null if the query throws.
 * Every method catches its own exceptions and only prints them, so callers learn of failures only
 * through null lists or false results.
 */
package com.prirelor.translator.db;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.mvp.bean.AccountCustomerBean;
import com.prirelor.translator.mvp.bean.AccountTranslatorBean;
import com.prirelor.translator.mvp.bean.BookMeetPlaceBean;
import com.prirelor.translator.mvp.bean.BookMeetPlaceBeanDao;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.bean.ClothAddtionBean;
import com.prirelor.translator.mvp.bean.ClothAddtionBeanDao;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.LanguageBeanDao;
import com.prirelor.translator.mvp.bean.LanguagePopularBean;
import com.prirelor.translator.mvp.bean.LanguagePopularBeanDao;
import com.prirelor.translator.mvp.bean.PurposeBean;
import com.prirelor.translator.mvp.bean.PurposeBeanDao;
import com.prirelor.translator.mvp.bean.SummaryBean;
import com.prirelor.translator.mvp.bean.TranslateDraftBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBeanDao;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

/**
 * Holds no state of its own; every call fetches the session again through
 * MyApplication.getInstance(), so the application instance and its DaoSession must exist before
 * any method runs, otherwise the call fails inside its try block and nothing happens.
 */
public class GreenDaoUtils {


    /**
     * 插入一条记录
     *
     * @param languagePopularBean
     */
    public static void insertPopularLang(LanguagePopularBean languagePopularBean) {
        // Any exception from the session or the DAO ends in the catch below, and the bean is then
        // quietly not saved.
        try {
            //判断短名是否有数据，有数据才存
            if (languagePopularBean!=null && !StringUtils.isEmpty(languagePopularBean.short_name)) {
                // Loads every row so the membership test below can use the bean's equals; this
                // full read is repeated on every insert, so its cost grows with the table.
                List<LanguagePopularBean> list = MyApplication.getInstance().getDaoSession().getLanguagePopularBeanDao().queryBuilder().build().list();
                // An empty table skips the duplicate handling and goes straight to the plain
                // insert in the else branch.
                if (list!=null && list.size()>0) {
                    // contains relies on LanguagePopularBean.equals, so which fields make two
                    // beans duplicates is decided in that class, not here; a bean not found is
                    // written with insertOrReplace, which overwrites any row with the same key.
                    if (!list.contains(languagePopularBean)) {
                        MyApplication.getInstance().getDaoSession().insertOrReplace(languagePopularBean);
                    } else {
                        // For a bean already present, the stored rows with the same short_name are
                        // fetched, and only the first of them is examined even if several share
                        // it.
                        List<LanguagePopularBean> sameShortList = MyApplication.getInstance().getDaoSession().getLanguagePopularBeanDao().queryBuilder().where(LanguagePopularBeanDao.Properties.Short_name.eq(languagePopularBean.short_name)).list();
                        if (sameShortList!=null && sameShortList.size()>0) {
                            // Update only when the stored name is non-empty and differs. Example:
                            // stored name "Deutsch" and incoming "German" with the same short_name
                            // give an update; equal names or an empty stored name leave the row as
                            // it is, and a null incoming name counts as different.
                            if (!StringUtils.isEmpty(sameShortList.get(0).name) && !sameShortList.get(0).name.equals(languagePopularBean.name)) {
                                // Copying the stored row's id onto the incoming bean makes
                                // updateInTx rewrite that existing row instead of whatever key the
                                // bean carried.
                                languagePopularBean.setId(sameShortList.get(0).getId());
                                //当短名相同的情况下，更新数据
                                MyApplication.getInstance().getDaoSession().getLanguagePopularBeanDao().updateInTx(languagePopularBean);
                            }
                        }
                    }
                } else {
                    // First row of an empty table; no duplicate check is needed.
                    MyApplication.getInstance().getDaoSession().insertOrReplace(languagePopularBean);
                }
            }
        } catch (Exception e) {
            // The failure is only printed; the caller gets no sign that nothing was stored.
            e.printStackTrace();
        }
    }

    /**
     * 查询所有记录
     */
    public static List<LanguagePopularBean> selectPopularLang() {
        //查询全部的数据
        List<LanguagePopularBean> list = null;
        try {
            // Uses the session's generic queryBuilder by entity class instead of the typed DAO,
            // which reads the same table; the list stays null only when the query throws, so
            // callers must check for null as well as for empty.
            list = MyApplication.getInstance().getDaoSession().queryBuilder(LanguagePopularBean.class).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除全部记录
     */
    public static boolean deleteAllPopularLang() {
        // Stays false both when the table is already empty and when the delete throws, so false
        // alone does not mean an error.
        boolean isOK = false;
        try {
            //按条件查询All出来，然后执行deleteAll删除，这样就可以删除全部数据了
            List<LanguagePopularBean> capitals = MyApplication.getInstance().getDaoSession().getLanguagePopularBeanDao().queryBuilder().build().list();
            if (capitals!=null && capitals.size()>0) {
                MyApplication.getInstance().getDaoSession().getLanguagePopularBeanDao().deleteAll();
                isOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    /**
     * insert语言
     */

    public static void insertAllLanguages(LanguageBean languageBean) {
        try {
            //判断短名是否有数据，有数据才存
            if (languageBean!=null && !StringUtils.isEmpty(languageBean.short_name)) {
                // Same flow as insertPopularLang, but every write goes through the typed
                // LanguageBeanDao inside a transaction instead of the session's insertOrReplace.
                List<LanguageBean> list = MyApplication.getInstance().getDaoSession().getLanguageBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    // Duplicate detection depends on LanguageBean.equals applied to the full table
                    // read above.
                    if (!list.contains(languageBean)) {
                        MyApplication.getInstance().getDaoSession().getLanguageBeanDao().insertOrReplaceInTx(languageBean);
                    } else {
                        // Only the first stored row with this short_name is used for the
                        // comparison below.
                        List<LanguageBean> sameShortList = MyApplication.getInstance().getDaoSession().getLanguageBeanDao().queryBuilder().where(LanguageBeanDao.Properties.Short_name.eq(languageBean.short_name)).list();
                        if (sameShortList!=null && sameShortList.size()>0) {
                            // Only a changed, non-empty stored name leads to an update; with
                            // identical names the call writes nothing.
                            if (!StringUtils.isEmpty(sameShortList.get(0).name) && !sameShortList.get(0).name.equals(languageBean.name)) {
                                // Reusing the stored row's id makes updateInTx rewrite that row;
                                // without it the update would aim at the incoming bean's own id.
                                languageBean.setId(sameShortList.get(0).getId());
                                //当短名相同的情况下，更新数据
                                MyApplication.getInstance().getDaoSession().getLanguageBeanDao().updateInTx(languageBean);
                            }
                        }
                    }
                } else {
                    // Empty table: insert without any duplicate check.
                    MyApplication.getInstance().getDaoSession().getLanguageBeanDao().insertOrReplaceInTx(languageBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */

    public static List<LanguageBean> selectAllLanguages() {
        // Null is returned only when the query throws; an empty table gives an empty list.
        List<LanguageBean> list = null;
        try {
            //查询全部的数据
            list = MyApplication.getInstance().getDaoSession().getLanguageBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除全部
     */
    public static boolean deleteAllLang() {
        // Returns true only when rows existed and deleteAll finished; an empty table reports
        // false.
        boolean isOK=false;
        try {
            //按条件查询All出来，然后执行deleteAll删除，这样就可以删除全部数据了
            List<LanguageBean> capitals = MyApplication.getInstance().getDaoSession().getLanguageBeanDao().queryBuilder().build().list();
            if (capitals!=null && capitals.size()>0) {
                MyApplication.getInstance().getDaoSession().getLanguageBeanDao().deleteAll();
                isOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    /**
     * 插入一条Industry
     *
     */
    public static void insertIndustry(TranslatorIndustryBean industryBean) {
        try {
            // Unlike the language inserts, nothing is required beyond a non-null bean.
            if (null!=industryBean) {
                List<TranslatorIndustryBean> industryBeanList = MyApplication.getInstance().getDaoSession().getTranslatorIndustryBeanDao().queryBuilder().build().list();
                if (industryBeanList!=null && industryBeanList.size()>0) {
                    // contains uses TranslatorIndustryBean.equals against every stored row.
                    if (!industryBeanList.contains(industryBean)) {
                        MyApplication.getInstance().getDaoSession().getTranslatorIndustryBeanDao().insertOrReplaceInTx(industryBean);
                    } else {
                        List<TranslatorIndustryBean> sameShortList;
                        // Rows are matched on the id property, while the update is keyed on
                        // greendao_id, so the stored greendao_id has to be copied onto the bean
                        // before updateInTx.
                        sameShortList = MyApplication.getInstance().getDaoSession().getTranslatorIndustryBeanDao().queryBuilder().where(TranslatorIndustryBeanDao.Properties.Id.eq(industryBean.id)).list();
                        if (sameShortList!=null && sameShortList.size()>0) {
                            // Example: stored name "Legal" and incoming "Law" with the same id
                            // give an update; a matching name, or an empty stored name, leaves the
                            // row untouched.
                            if (!StringUtils.isEmpty(sameShortList.get(0).name) && !sameShortList.get(0).name.equals(industryBean.name)) {
                                industryBean.setGreendao_id(sameShortList.get(0).getGreendao_id());
                                MyApplication.getInstance().getDaoSession().getTranslatorIndustryBeanDao().updateInTx(industryBean);
                            }
                        }
                    }
                } else {
                    // Empty table: the bean is inserted directly.
                    MyApplication.getInstance().getDaoSession().getTranslatorIndustryBeanDao().insertOrReplaceInTx(industryBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有记录
     */
    public static List<TranslatorIndustryBean> selectIndustry() {
        List<TranslatorIndustryBean> actionTranslatorBeen = null;
        // The list stays null only if the query throws.
        try {
            //查询全部的数据
            actionTranslatorBeen = MyApplication.getInstance()
                .getDaoSession()
                .getTranslatorIndustryBeanDao()
                .queryBuilder()
                .build()
                .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionTranslatorBeen;
    }

    /**
     * 删除全部记录
     */
    public static boolean deleteAllIndustry() {
        boolean isOK=false;
        try {
            List<TranslatorIndustryBean> actionTranslatorBeen = MyApplication.getInstance()
                .getDaoSession()
                .getTranslatorIndustryBeanDao()
                .queryBuilder()
                .build()
                .list();
            // True only when rows existed and deleteAll returned without throwing.
            if (actionTranslatorBeen!=null &&actionTranslatorBeen.size()>0){
                MyApplication.getInstance().getDaoSession().getTranslatorIndustryBeanDao().deleteAll();
                isOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    /**
     * insert cloth addtion
     */

    public static void insertClothAddtion(ClothAddtionBean clothAddtionBean) {
        try {
            if (null!=clothAddtionBean) {
                // Same pattern as insertIndustry, with title instead of name as the compared
                // field.
                List<ClothAddtionBean> translatorBeenList = MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().queryBuilder().build().list();
                if (translatorBeenList!=null && translatorBeenList.size()>0) {
                    if (!translatorBeenList.contains(clothAddtionBean)) {
                        MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().insertOrReplaceInTx(clothAddtionBean);
                    } else {
                        // Looks up stored rows by the id property; only the first match is
                        // compared.
                        List<ClothAddtionBean> sameShortList = MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().queryBuilder().where(ClothAddtionBeanDao.Properties.Id.eq(clothAddtionBean.id)).list();
                        if (sameShortList!=null && sameShortList.size()>0) {
                            // Update only when the stored title is non-empty and differs from the
                            // incoming one; equal titles write nothing.
                            if (!StringUtils.isEmpty(sameShortList.get(0).title) && !sameShortList.get(0).title.equals(clothAddtionBean.title)) {
                                // The greendao_id key is copied so updateInTx rewrites the stored
                                // row rather than targeting the incoming bean's key.
                                clothAddtionBean.setGreendao_id(sameShortList.get(0).getGreendao_id());
                                MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().updateInTx(clothAddtionBean);
                            }
                        }
                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().insertOrReplaceInTx(clothAddtionBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有记录
     */
    public static List<ClothAddtionBean> selectClothAddtion() {
        List<ClothAddtionBean> list = null;
        try {
            //查询全部的数据
            list = MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除全部记录
     */
    public static boolean deleteCloth() {
        boolean isOK=false;
        try {
            //按条件查询All出来，然后执行deleteAll删除，这样就可以删除全部数据了
            List<ClothAddtionBean> clothAddtionBeanList = MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().queryBuilder().build().list();
            // An empty table returns false without calling deleteAll.
            if (clothAddtionBeanList!=null && clothAddtionBeanList.size()>0) {
                MyApplication.getInstance().getDaoSession().getClothAddtionBeanDao().deleteAll();
                isOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * insert purpose
     */

    public static void insertPurpose(PurposeBean purposeBean) {
        try {
            if (null!=purposeBean) {
                // Full read used for the empty-table test and the equals-based contains check
                // below.
                List<PurposeBean> purposeBeanList = MyApplication.getInstance().getDaoSession().getPurposeBeanDao().queryBuilder().build().list();
                if (purposeBeanList!=null && purposeBeanList.size()>0) {
                    if (!purposeBeanList.contains(purposeBean)) {
                        MyApplication.getInstance().getDaoSession().getPurposeBeanDao().insertOrReplaceInTx(purposeBean);
                    } else {
                        // Matches on the id property; the database key greendao_id is taken from
                        // the first match before updating.
                        List<PurposeBean> sameShortList = MyApplication.getInstance().getDaoSession().getPurposeBeanDao().queryBuilder().where(PurposeBeanDao.Properties.Id.eq(purposeBean.id)).list();
                        if (sameShortList!=null && sameShortList.size()>0) {
                            // Update only when the stored title is non-empty and not equal to the
                            // incoming title.
                            if (!StringUtils.isEmpty(sameShortList.get(0).title) && !sameShortList.get(0).title.equals(purposeBean.title)) {
                                purposeBean.setGreendao_id(sameShortList.get(0).getGreendao_id());
                                MyApplication.getInstance().getDaoSession().getPurposeBeanDao().updateInTx(purposeBean);
                            }
                        }
                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getPurposeBeanDao().insertOrReplaceInTx(purposeBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     */
    public static List<PurposeBean> selectPurpose() {

        //查询全部的数据
        List<PurposeBean> list = null;
        try {
            list = MyApplication.getInstance().getDaoSession().getPurposeBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除全部记录
     */
    public static boolean deletePurpose() {

        boolean isOK=false;
        try {
            //按条件查询All出来，然后执行deleteAll删除，这样就可以删除全部数据了
            List<PurposeBean> purposeBeanList = MyApplication.getInstance().getDaoSession().getPurposeBeanDao().queryBuilder().build().list();
            // False here can mean an empty table or a caught exception.
            if (purposeBeanList!=null && purposeBeanList.size()>0) {
                MyApplication.getInstance().getDaoSession().getPurposeBeanDao().deleteAll();
                isOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    /**
     * insert meet place
     */

    public static void insertMeetPlace(BookMeetPlaceBean bookMeetPlaceBean) {
        try {
            if (null!=bookMeetPlaceBean) {
                // Same insert-or-update flow as insertPurpose, on the meet place table.
                List<BookMeetPlaceBean> bookMeetPlaceBeens = MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().queryBuilder().build().list();
                if (bookMeetPlaceBeens!=null && bookMeetPlaceBeens.size()>0) {
                    if (!bookMeetPlaceBeens.contains(bookMeetPlaceBean)) {
                        MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().insertOrReplaceInTx(bookMeetPlaceBean);
                    } else {
                        // Only the first row with this id is used; its greendao_id becomes the
                        // update key below.
                        List<BookMeetPlaceBean> sameShortList = MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().queryBuilder().where(BookMeetPlaceBeanDao.Properties.Id.eq(bookMeetPlaceBean.id)).list();
                        if (sameShortList!=null && sameShortList.size()>0) {
                            // A changed, non-empty stored title triggers the update; otherwise the
                            // call writes nothing.
                            if (!StringUtils.isEmpty(sameShortList.get(0).title) && !sameShortList.get(0).title.equals(bookMeetPlaceBean.title)) {
                                bookMeetPlaceBean.setGreendao_id(sameShortList.get(0).getGreendao_id());
                                MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().updateInTx(bookMeetPlaceBean);
                            }
                        }
                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().insertOrReplaceInTx(bookMeetPlaceBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     */
    public static List<BookMeetPlaceBean> selectMeetPlace() {
        List<BookMeetPlaceBean> list = null;
        try {
            //查询全部的数据
            list = MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除全部
     */
    public static boolean  deleteMeetPlace() {
        boolean isOK=false;
        try {
            //按条件查询All出来，然后执行deleteAll删除，这样就可以删除全部数据了
            List<BookMeetPlaceBean> bookMeetPlaceBeans = MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().queryBuilder().build().list();
            // True only if rows were present and deleteAll completed.
            if (bookMeetPlaceBeans!=null&&bookMeetPlaceBeans.size()>0) {
                MyApplication.getInstance().getDaoSession().getBookMeetPlaceBeanDao().deleteAll();
                isOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * insert 存储地区
     *
     */

    public static void insertLocationAddr(CityStateCountrySuggestBean cityStateCountrySuggestBean) {
        try {
            if (null!=cityStateCountrySuggestBean) {
                // Read in full for the empty-table test and the equals-based contains check.
                List<CityStateCountrySuggestBean> addressBeanList = MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().queryBuilder().build().list();
                if (addressBeanList!=null &&addressBeanList.size()>0) {
                    // A contained bean is neither inserted nor updated; this is the only insert
                    // here without an update branch.
                    if (!addressBeanList.contains(cityStateCountrySuggestBean)) {
                        MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().insertOrReplaceInTx(cityStateCountrySuggestBean);
                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().insertOrReplaceInTx(cityStateCountrySuggestBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     */
    public static List<CityStateCountrySuggestBean> selectLocationAddr() {
        //查询全部的数据
        List<CityStateCountrySuggestBean> list = null;
        try {
            list = MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除一条
     */
    public static boolean deleteLocationAddr(CityStateCountrySuggestBean cityStateCountrySuggestBean) {
        boolean isOK=false;
        try {
            if (null!=cityStateCountrySuggestBean) {
                List<CityStateCountrySuggestBean> addressBeanList= MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().queryBuilder().build().list();
                if (addressBeanList!=null && addressBeanList.size()>0) {
                    // deleteInTx removes the row keyed by this entity's key; true means the call
                    // returned, not that a matching row existed, and an empty table returns false
                    // without trying.
                    MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().deleteInTx(cityStateCountrySuggestBean);
                    isOK=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * 删除所有
     */

    public static boolean deleteAllLocationAddr() {
        boolean isOK;
        try {
            // Clears without a pre-read, so this delete-all returns true even for an already empty
            // table and false only when deleteAll throws.
            MyApplication.getInstance().getDaoSession().getCityStateCountrySuggestBeanDao().deleteAll();
            isOK=true;
        } catch (Exception e) {
            e.printStackTrace();
            isOK=false;
        }
        return isOK;
    }

    /**
     * 存取customer账号
     *
     */

    public static void addCusAccount(AccountCustomerBean accountCustomerBean) {
        try {
            // Accounts without an email are ignored.
            if (accountCustomerBean!=null && !StringUtils.isEmpty(accountCustomerBean.getEmail())) {
                List<AccountCustomerBean> list = MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    // Membership uses AccountCustomerBean.equals across all stored accounts.
                    if (!list.contains(accountCustomerBean)) {
                        MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().insertOrReplaceInTx(accountCustomerBean);
                    } else {
                        // A contained account is rewritten only when it carries a non-null,
                        // non-zero id; with id null or 0 the call writes nothing.
                        if (accountCustomerBean.getId()!=null && 0!=accountCustomerBean.getId()) {
                            MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().updateInTx(accountCustomerBean);
                        }

                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().insertOrReplaceInTx(accountCustomerBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新密码
     *
     * @param email 邮箱
     * @param password 密码
     */
    public static void updateCusAccountByEmail(String email,String password) {
        try {
            if (!StringUtils.isEmpty(email)&&!StringUtils.isEmpty(password)) {
                // The full read only guards against an empty table; the actual lookup is the raw
                // where clause below.
                List<AccountCustomerBean> list = MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    // queryRaw appends the clause to the DAO's select and binds email as a
                    // parameter; the first matching row gets the new password and is written back
                    // under its own key.
                    List<AccountCustomerBean> temp = MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().queryRaw("where email=?", String.valueOf(email));
                    // No account with this email means nothing is changed.
                    if (temp!=null && temp.size()>0) {
                        AccountCustomerBean accountBean = temp.get(0);
                        accountBean.setPassword(password);
                        MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().updateInTx(accountBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新图片链接
     *
     * @param email 邮箱
     * @param imageUrl 图片链接
     */
    public static void updateCusImageUrlByEmail(String email,String imageUrl) {
        try {
            if (!StringUtils.isEmpty(email)&&!StringUtils.isEmpty(imageUrl)) {
                List<AccountCustomerBean> list = MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    // Same lookup as updateCusAccountByEmail; only the first account with this
                    // email receives the new image URL.
                    List<AccountCustomerBean> temp = MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().queryRaw("where email=?", String.valueOf(email));
                    if (temp!=null && temp.size()>0) {
                        AccountCustomerBean accountBean = temp.get(0);
                        accountBean.setCus_imageurl(imageUrl);
                        MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().updateInTx(accountBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public static List<AccountCustomerBean> selectCusAccount() {
        List<AccountCustomerBean> list = null;
        try {
            //查询全部的数据
            list = MyApplication.getInstance().getDaoSession().getAccountCustomerBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 存取translator账号
     *
     */

    public static void addTransAccount(AccountTranslatorBean accountTranslatorBean) {
        try {
            // Translator accounts are keyed for lookup by username, so an empty username skips the
            // write.
            if (accountTranslatorBean!=null && !StringUtils.isEmpty(accountTranslatorBean.getUsername())) {
                List<AccountTranslatorBean> list = MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    if (!list.contains(accountTranslatorBean)) {
                        MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().insertOrReplaceInTx(accountTranslatorBean);
                    } else {
                        // Same rule as the customer accounts: a contained account is written only
                        // when its id is non-null and non-zero.
                        if (accountTranslatorBean.getId()!=null && 0!=accountTranslatorBean.getId()) {
                            MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().updateInTx(accountTranslatorBean);
                        }

                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().insertOrReplaceInTx(accountTranslatorBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新账号密码
     *
     * @param username 用户名
     * @param password 密码
     */
    public static void updateTransAccountByName(String username,String password) {
        try {
            if (!StringUtils.isEmpty(username)&&!StringUtils.isEmpty(password)) {
                List<AccountTranslatorBean> list = MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    // Binds username into the raw where clause; with no matching row nothing
                    // changes.
                    List<AccountTranslatorBean> temp = MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().queryRaw("where username=?", String.valueOf(username));
                    if (temp!=null && temp.size()>0) {
                        temp.get(0).setPassword(password);
                        // updateInTx gets the whole matched list, so every row with this username
                        // is written back, though only the first has the new password set.
                        MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().updateInTx(temp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新头像
     * @param username 用户名
     * @param imageUrl 头像地址
     */
    public static void updateTransImageUrlByName(String username,String imageUrl) {
        try {
            if (!StringUtils.isEmpty(username)&&!StringUtils.isEmpty(imageUrl)) {
                List<AccountTranslatorBean> list = MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().queryBuilder().build().list();
                if (list!=null && list.size()>0) {
                    // Same lookup by username as updateTransAccountByName.
                    List<AccountTranslatorBean> temp = MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().queryRaw("where username=?", String.valueOf(username));
                    if (temp!=null && temp.size()>0) {
                        temp.get(0).setTrans_imageurl(imageUrl);
                        // The whole matched list is written back; only its first row carries the
                        // new image URL.
                        MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().updateInTx(temp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public static List<AccountTranslatorBean> selectTransAccount() {
        List<AccountTranslatorBean> list = null;
        try {
            //查询全部的数据
            list = MyApplication.getInstance().getDaoSession().getAccountTranslatorBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 改变summary状态
     *
     */
    public static void changeSummaryState(SummaryBean summaryBean) {
        try {
            if (null!=summaryBean) {
                // Summary state follows the account pattern: insert when not contained, otherwise
                // update by id.
                List<SummaryBean> summaryBeanList = MyApplication.getInstance().getDaoSession().getSummaryBeanDao().queryBuilder().build().list();
                if (summaryBeanList!=null && summaryBeanList.size()>0) {
                    if (!summaryBeanList.contains(summaryBean)) {
                        MyApplication.getInstance().getDaoSession().getSummaryBeanDao().insertOrReplaceInTx(summaryBean);
                    } else {
                        // A contained summary with id null or 0 is left unwritten.
                        if (summaryBean.getId()!=null && 0!=summaryBean.getId()) {
                            MyApplication.getInstance().getDaoSession().getSummaryBeanDao().updateInTx(summaryBean);
                        }
                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getSummaryBeanDao().insertOrReplaceInTx(summaryBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public static List<SummaryBean> selectSummaryState() {
        //查询全部的数据
        List<SummaryBean> list = null;
        try {
            // Returns null only when the query throws.
            list = MyApplication.getInstance().getDaoSession().getSummaryBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 存储草稿
     *
     */
    public static void insertTranslateDraft(TranslateDraftBean translateDraftBean) {
        try {
            if (null!=translateDraftBean) {
                // Full read for the empty-table test and the equals-based contains check.
                List<TranslateDraftBean> list = MyApplication.getInstance().getDaoSession().getTranslateDraftBeanDao().queryBuilder().build().list();
                if (list!=null &&list.size()>0) {
                    if (!list.contains(translateDraftBean)) {
                        MyApplication.getInstance().getDaoSession().getTranslateDraftBeanDao().insertOrReplaceInTx(translateDraftBean);
                    } else {

                        // A draft already present is written with plain update only when its id is
                        // non-null and non-zero.
                        if (translateDraftBean.getId()!=null && 0!=translateDraftBean.getId()) {
                            MyApplication.getInstance().getDaoSession().getTranslateDraftBeanDao().update(translateDraftBean);
                        }
                    }
                } else {
                    MyApplication.getInstance().getDaoSession().getTranslateDraftBeanDao().insertOrReplaceInTx(translateDraftBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询草稿
     *
     * @return 查询后的数据
     */
    public static List<TranslateDraftBean> selectTranslateDraft() {
        //查询全部的数据
        List<TranslateDraftBean> list = null;
        try {
            list = MyApplication.getInstance().getDaoSession().getTranslateDraftBeanDao().queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除一条草稿
     */
    public static boolean deleteTranslateDraftByJobId(TranslateDraftBean bean) {
        boolean isOK = false;
        try {
            if (null!=bean) {
                // Deletes the given entity by its key; no lookup by job id happens here, so the
                // bean must carry the key of the stored row. True means the bean was non-null and
                // no exception occurred.
                MyApplication.getInstance().getDaoSession().getTranslateDraftBeanDao().deleteInTx(bean);
                isOK = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * 删除purpose、cloth、meetPlace、industry、语言和地区表的所有data
     */
    public static void deleteAllDao(){

        // Each delete catches its own exceptions, so a failing table does not stop the later ones;
        // the booleans become strings only for the log line.
        String isClear_purp = deletePurpose() +"";
        String isClear_cloth =deleteCloth() +"";
        String isClear_meetplace = deleteMeetPlace() +"";
        String isClear_all_industry = deleteAllIndustry() +"";
        String isClear_all_lang = deleteAllLang() +"";
        String isClear_popular_lang = deleteAllPopularLang() +"";
        // The location table reports true unless deleteAll throws, while the other six report
        // false when already empty.
        String isClear_all_locationAddr = deleteAllLocationAddr() +"";
        // Summary, account and draft tables are not cleared here, so login data and drafts survive
        // this call.
        Logger.e("-----purpose: "+isClear_purp+"---cloth: "+isClear_cloth +"---meetPlace: "+isClear_meetplace+"---industry: "+isClear_all_industry +"---allLang: "+isClear_all_lang+"---popularLang: "+isClear_popular_lang +"---allLocation: "+isClear_all_locationAddr);
    }
}
