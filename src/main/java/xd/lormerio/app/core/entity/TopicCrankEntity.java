/*
 * Maps to the ORMLite table TopicCrankEntity while adding no fields to GetMyRankEntity.
 */
package xd.lormerio.app.core.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 专题排行模型类
 */
@DatabaseTable(tableName = "TopicCrankEntity")
public class TopicCrankEntity extends GetMyRankEntity {

	private static final long serialVersionUID = 1L;

	

}
