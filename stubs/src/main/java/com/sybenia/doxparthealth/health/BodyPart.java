/** Stand-in for doxparthealth's BodyPart: the six body parts, each with its max health and Korean name. */
package com.sybenia.doxparthealth.health;

public enum BodyPart {
    HEAD(8f, "머리"), TORSO(20f, "몸통"), ARM_L(10f, "왼팔"), ARM_R(10f, "오른팔"), LEG_L(12f, "왼다리"), LEG_R(12f, "오른다리");

    public final float max;
    private final String ko;

    BodyPart(float max, String ko) { this.max = max; this.ko = ko; }

    public String ko() { return ko; }
}
