package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.mycentre.engine.EmailCache;

import java.util.List;

/**
 * Cache of EmailCache entries that can be read up to a limit count, inserted, updated, deleted by
 * int id or cleared, with each write reporting success as a boolean.
 */
public interface UserEmailTable extends BaseTable {

    public List<EmailCache> getEmailCacheLimitBy(int limitCount);

    public boolean insertEmailCache(EmailCache emailCache);

    public boolean deleteEmailCache(int id);

    public boolean updateEmailCache(EmailCache emailCache);

    public boolean cleanEmailCache();
}
