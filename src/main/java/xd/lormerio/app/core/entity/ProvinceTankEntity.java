/*
 * Adds no fields or behaviour; all state comes from TopicCrankEntity.
 */
package xd.lormerio.app.core.entity;

/**
 * 地方排行模型类
 */
public class ProvinceTankEntity extends TopicCrankEntity {

	private static final long serialVersionUID = 1L;
	
}
