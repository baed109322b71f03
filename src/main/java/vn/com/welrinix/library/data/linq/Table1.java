package vn.com.welrinix.library.data.linq;

import vn.com.welrinix.library.entities.EntityInfo;

/**
 * Placeholder entity used by the Query sample.
 */
public class Table1 extends EntityInfo {
	private static final long	serialVersionUID	= 1L;
}
