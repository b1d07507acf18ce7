package com.brinotro.jjg.parent;

public final class R {
}
