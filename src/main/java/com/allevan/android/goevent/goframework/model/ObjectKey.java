/*
 * Pairs an object id with an object type as a key whose equality and hash depend on both numbers;
 * Gson maps the fields to object_id and object_type.
 */
package com.allevan.android.goevent.goframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ObjectKey implements Serializable {

  @SerializedName("object_id") private int objectId;
  @SerializedName("object_type") private int objectType;

  public ObjectKey(int objectId, int objectType) {
    this.objectId = objectId;
    this.objectType = objectType;
  }

  public final int getObjectId() {
    return objectId;
  }

  public final int getObjectType() {
    return objectType;
  }

  @Override public boolean equals(Object o) {
    ObjectKey k = (ObjectKey) o;
    return (k != null && objectId == k.objectId && objectType == k.objectType);
  }

  @Override public int hashCode() {
    // Equal keys give equal hashes. For example, id 2 and type 3 give 31*2+3 = 65.
    return 31 * objectId + objectType;
  }
}
