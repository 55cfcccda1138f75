/*
 * Builds the greenDAO session for the 13 bean types listed here: for each DAO it takes that DAO's
 * DaoConfig from the supplied map, clones it, gives the clone an identity scope of the requested
 * type, constructs the DAO on the clone with this session as owner, and registers the DAO under
 * its entity class. AbstractDaoSession then routes class-based calls such as insert or load to the
 * registered DAO, while the typed getters return the same DAO instances directly. The cloned
 * configs are the state that each DAO shares with clear(), which empties their identity scopes.
 */
package com.prirelor.translator.mvp.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's config. Each one holds that DAO's identity scope, which
     * clear() empties.
     */
    private final DaoConfig accountCustomerBeanDaoConfig;
    private final DaoConfig accountTranslatorBeanDaoConfig;
    private final DaoConfig bookMeetPlaceBeanDaoConfig;
    private final DaoConfig cityStateCountrySuggestBeanDaoConfig;
    private final DaoConfig clothAddtionBeanDaoConfig;
    private final DaoConfig languageBeanDaoConfig;
    private final DaoConfig languagePopularBeanDaoConfig;
    private final DaoConfig purposeBeanDaoConfig;
    private final DaoConfig summaryBeanDaoConfig;
    private final DaoConfig translateDraftBeanDaoConfig;
    private final DaoConfig translatorIndustryBeanDaoConfig;
    private final DaoConfig userEmailBeanDaoConfig;
    private final DaoConfig userNameInfoBeanDaoConfig;

    /**
     * One DAO per entity. Each is built once in the constructor and returned by its matching
     * getter for the life of the session.
     */
    private final AccountCustomerBeanDao accountCustomerBeanDao;
    private final AccountTranslatorBeanDao accountTranslatorBeanDao;
    private final BookMeetPlaceBeanDao bookMeetPlaceBeanDao;
    private final CityStateCountrySuggestBeanDao cityStateCountrySuggestBeanDao;
    private final ClothAddtionBeanDao clothAddtionBeanDao;
    private final LanguageBeanDao languageBeanDao;
    private final LanguagePopularBeanDao languagePopularBeanDao;
    private final PurposeBeanDao purposeBeanDao;
    private final SummaryBeanDao summaryBeanDao;
    private final TranslateDraftBeanDao translateDraftBeanDao;
    private final TranslatorIndustryBeanDao translatorIndustryBeanDao;
    private final UserEmailBeanDao userEmailBeanDao;
    private final UserNameInfoBeanDao userNameInfoBeanDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below. If a key is missing, get
     * returns null, the clone call throws NullPointerException, and no session is created.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's shared config untouched, so this session gets its own config
        // and identity scope. initIdentityScope must run before a DAO is built on the config. For
        // example, with IdentityScopeType.Session, two loads of key 7 through languageBeanDao
        // return the same cached object until clear() runs, while None keeps no cache.
        accountCustomerBeanDaoConfig = daoConfigMap.get(AccountCustomerBeanDao.class).clone();
        accountCustomerBeanDaoConfig.initIdentityScope(type);

        accountTranslatorBeanDaoConfig = daoConfigMap.get(AccountTranslatorBeanDao.class).clone();
        accountTranslatorBeanDaoConfig.initIdentityScope(type);

        bookMeetPlaceBeanDaoConfig = daoConfigMap.get(BookMeetPlaceBeanDao.class).clone();
        bookMeetPlaceBeanDaoConfig.initIdentityScope(type);

        cityStateCountrySuggestBeanDaoConfig = daoConfigMap.get(CityStateCountrySuggestBeanDao.class).clone();
        cityStateCountrySuggestBeanDaoConfig.initIdentityScope(type);

        clothAddtionBeanDaoConfig = daoConfigMap.get(ClothAddtionBeanDao.class).clone();
        clothAddtionBeanDaoConfig.initIdentityScope(type);

        languageBeanDaoConfig = daoConfigMap.get(LanguageBeanDao.class).clone();
        languageBeanDaoConfig.initIdentityScope(type);

        languagePopularBeanDaoConfig = daoConfigMap.get(LanguagePopularBeanDao.class).clone();
        languagePopularBeanDaoConfig.initIdentityScope(type);

        purposeBeanDaoConfig = daoConfigMap.get(PurposeBeanDao.class).clone();
        purposeBeanDaoConfig.initIdentityScope(type);

        summaryBeanDaoConfig = daoConfigMap.get(SummaryBeanDao.class).clone();
        summaryBeanDaoConfig.initIdentityScope(type);

        translateDraftBeanDaoConfig = daoConfigMap.get(TranslateDraftBeanDao.class).clone();
        translateDraftBeanDaoConfig.initIdentityScope(type);

        translatorIndustryBeanDaoConfig = daoConfigMap.get(TranslatorIndustryBeanDao.class).clone();
        translatorIndustryBeanDaoConfig.initIdentityScope(type);

        userEmailBeanDaoConfig = daoConfigMap.get(UserEmailBeanDao.class).clone();
        userEmailBeanDaoConfig.initIdentityScope(type);

        userNameInfoBeanDaoConfig = daoConfigMap.get(UserNameInfoBeanDao.class).clone();
        userNameInfoBeanDaoConfig.initIdentityScope(type);

        // The DAOs are constructed only after every config has been scoped. Each DAO receives this
        // session as its owner.
        accountCustomerBeanDao = new AccountCustomerBeanDao(accountCustomerBeanDaoConfig, this);
        accountTranslatorBeanDao = new AccountTranslatorBeanDao(accountTranslatorBeanDaoConfig, this);
        bookMeetPlaceBeanDao = new BookMeetPlaceBeanDao(bookMeetPlaceBeanDaoConfig, this);
        cityStateCountrySuggestBeanDao = new CityStateCountrySuggestBeanDao(cityStateCountrySuggestBeanDaoConfig, this);
        clothAddtionBeanDao = new ClothAddtionBeanDao(clothAddtionBeanDaoConfig, this);
        languageBeanDao = new LanguageBeanDao(languageBeanDaoConfig, this);
        languagePopularBeanDao = new LanguagePopularBeanDao(languagePopularBeanDaoConfig, this);
        purposeBeanDao = new PurposeBeanDao(purposeBeanDaoConfig, this);
        summaryBeanDao = new SummaryBeanDao(summaryBeanDaoConfig, this);
        translateDraftBeanDao = new TranslateDraftBeanDao(translateDraftBeanDaoConfig, this);
        translatorIndustryBeanDao = new TranslatorIndustryBeanDao(translatorIndustryBeanDaoConfig, this);
        userEmailBeanDao = new UserEmailBeanDao(userEmailBeanDaoConfig, this);
        userNameInfoBeanDao = new UserNameInfoBeanDao(userNameInfoBeanDaoConfig, this);

        // Registration maps each entity class to its DAO. Without it, inherited class-based
        // methods such as insert(entity) or load(Class, key) cannot find a DAO for that class.
        registerDao(AccountCustomerBean.class, accountCustomerBeanDao);
        registerDao(AccountTranslatorBean.class, accountTranslatorBeanDao);
        registerDao(BookMeetPlaceBean.class, bookMeetPlaceBeanDao);
        registerDao(CityStateCountrySuggestBean.class, cityStateCountrySuggestBeanDao);
        registerDao(ClothAddtionBean.class, clothAddtionBeanDao);
        registerDao(LanguageBean.class, languageBeanDao);
        registerDao(LanguagePopularBean.class, languagePopularBeanDao);
        registerDao(PurposeBean.class, purposeBeanDao);
        registerDao(SummaryBean.class, summaryBeanDao);
        registerDao(TranslateDraftBean.class, translateDraftBeanDao);
        registerDao(TranslatorIndustryBean.class, translatorIndustryBeanDao);
        registerDao(UserEmailBean.class, userEmailBeanDao);
        registerDao(UserNameInfoBean.class, userNameInfoBeanDao);
    }
    
    /**
     * Empties the identity scope of every config, so cached entity objects are dropped and the
     * next load reads rows from the database again. Stored rows are not touched.
     */
    public void clear() {
        accountCustomerBeanDaoConfig.clearIdentityScope();
        accountTranslatorBeanDaoConfig.clearIdentityScope();
        bookMeetPlaceBeanDaoConfig.clearIdentityScope();
        cityStateCountrySuggestBeanDaoConfig.clearIdentityScope();
        clothAddtionBeanDaoConfig.clearIdentityScope();
        languageBeanDaoConfig.clearIdentityScope();
        languagePopularBeanDaoConfig.clearIdentityScope();
        purposeBeanDaoConfig.clearIdentityScope();
        summaryBeanDaoConfig.clearIdentityScope();
        translateDraftBeanDaoConfig.clearIdentityScope();
        translatorIndustryBeanDaoConfig.clearIdentityScope();
        userEmailBeanDaoConfig.clearIdentityScope();
        userNameInfoBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call. That DAO uses this session's scoped config for its
     * entity.
     */
    public AccountCustomerBeanDao getAccountCustomerBeanDao() {
        return accountCustomerBeanDao;
    }

    public AccountTranslatorBeanDao getAccountTranslatorBeanDao() {
        return accountTranslatorBeanDao;
    }

    public BookMeetPlaceBeanDao getBookMeetPlaceBeanDao() {
        return bookMeetPlaceBeanDao;
    }

    public CityStateCountrySuggestBeanDao getCityStateCountrySuggestBeanDao() {
        return cityStateCountrySuggestBeanDao;
    }

    public ClothAddtionBeanDao getClothAddtionBeanDao() {
        return clothAddtionBeanDao;
    }

    public LanguageBeanDao getLanguageBeanDao() {
        return languageBeanDao;
    }

    public LanguagePopularBeanDao getLanguagePopularBeanDao() {
        return languagePopularBeanDao;
    }

    public PurposeBeanDao getPurposeBeanDao() {
        return purposeBeanDao;
    }

    public SummaryBeanDao getSummaryBeanDao() {
        return summaryBeanDao;
    }

    public TranslateDraftBeanDao getTranslateDraftBeanDao() {
        return translateDraftBeanDao;
    }

    public TranslatorIndustryBeanDao getTranslatorIndustryBeanDao() {
        return translatorIndustryBeanDao;
    }

    public UserEmailBeanDao getUserEmailBeanDao() {
        return userEmailBeanDao;
    }

    public UserNameInfoBeanDao getUserNameInfoBeanDao() {
        return userNameInfoBeanDao;
    }
}
