/*
 * Builds one greenDAO session over a Database, with its own DAO for each of four entity types. The
 * constructor copies the shared per-DAO configurations and attaches an identity scope of the
 * requested type to each copy. It then builds the DAOs on those copies and registers them under
 * their entity classes. The getters hand out these same instances, and clearIdentityScopes empties
 * the caches the DAOs share with their configs.
 */
package com.ixrivik.wobrowser.db.dao;

import com.ixrivik.wobrowser.db.entity.Collection2;
import com.ixrivik.wobrowser.db.entity.CommonSite;
import com.ixrivik.wobrowser.db.entity.History;
import com.ixrivik.wobrowser.db.entity.SearchRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs. Each holds the identity scope its DAO reads and
     * writes, so clearing it here clears what that DAO caches.
     */
    private final DaoConfig collectionDaoConfig;
    private final DaoConfig commonSiteDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig searchRecordDaoConfig;

    private final CollectionDao collectionDao;
    private final CommonSiteDao commonSiteDao;
    private final HistoryDao historyDao;
    private final SearchRecordDao searchRecordDao;

    /**
     * daoConfigMap must hold an entry for each of the four DAO classes. If one is missing, get
     * returns null and the clone call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions built from the
        // same map never share cached entities.
        collectionDaoConfig = daoConfigMap.get(CollectionDao.class).clone();
        collectionDaoConfig.initIdentityScope(type);
        commonSiteDaoConfig = daoConfigMap.get(CommonSiteDao.class).clone();
        commonSiteDaoConfig.initIdentityScope(type);
        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);
        searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);

        collectionDao = new CollectionDao(collectionDaoConfig, this);
        commonSiteDao = new CommonSiteDao(commonSiteDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);

        // Each DAO is keyed by its entity class so the base session's generic calls can find it;
        // Collection2 maps to CollectionDao.
        registerDao(Collection2.class, collectionDao);
        registerDao(CommonSite.class, commonSiteDao);
        registerDao(History.class, historyDao);
        registerDao(SearchRecord.class, searchRecordDao);
    }
    
    /**
     * Drops the cached entities in all four scopes, so later loads no longer return the instances
     * cached earlier.
     */
    public void clearIdentityScopes() {
        collectionDaoConfig.clearIdentityScope();
        commonSiteDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        searchRecordDaoConfig.clearIdentityScope();
    }

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    public CommonSiteDao getCommonSiteDao() {
        return commonSiteDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }

}
