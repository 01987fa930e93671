package com.galrinor.fbb.lawyer.bean;

/**
 * 律师信息；应用只声明此类型，未用到任何字段。
 */
public class FbbLawyer {
}
