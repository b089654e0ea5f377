package com.obderio.magnetad;

public final class R {
}
