/*
 * Describes a player instance of one of two kinds, exposing its id, context, view, sizes and
 * attach state, with change-source and object-fit options as nested enums.
 */
package com.fennovex.live_impl.entity;

import android.view.View;

import com.fennovex.live_impl.entity.handler.IPlayerContext;

public interface IPlayerBean {

  PLAYER_TYPE getType();

  String getId();

  void setChangeFrom(ChangeFrom changeFrom);

  IPlayerContext getPlayerContext();

  Integer[] getSizes();

  View getView();

  boolean isAttached();

  enum PLAYER_TYPE {
    EXOPLAYER,
    LIVEPLAYER;

    private static final aq.a_2 entries = kotlin.enums.a_2.a(values());
  }

  enum ChangeFrom {
    EMBED, DirectUI;

    private static final aq.a_2 entries = kotlin.enums.a_2.a(values());
  }

  /**
   * Each fit mode stores a string identical to its constant name; for example, cover holds
   * "cover".
   */
  enum ObjectFitType {
    contain("contain"),
    fill("fill"),
    fillCrop("fillCrop"),
    cover("cover");

    private static final aq.a_2 entries = kotlin.enums.a_2.a(values());
    private final String value;

    ObjectFitType(String value) {
      this.value = value;
    }
  }
}
