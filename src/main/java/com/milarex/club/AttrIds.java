package com.milarex.club;

public final class AttrIds {}
