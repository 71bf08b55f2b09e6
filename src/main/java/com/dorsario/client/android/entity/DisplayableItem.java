package com.dorsario.client.android.entity;

import java.io.Serializable;

/**
 * 这是一个空的接口(interface)，起到标识作用，表明哪些类是可展示(displayable)的
 */
public interface DisplayableItem extends Serializable {
}
