/*
 * Plain holder that IpDao.queryAll fills; id is the row key.
 */
package app.db;

/**
 * One row of the ip table.
 */
public class IpEntity {
    public long id;
    public String ip;
}
