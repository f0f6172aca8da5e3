package com.obvedex.college.core.base;

/**
 * Plain reply model: a reply parses into it whenever it is a JSON object. Has no members.
 */
public class BaseModel {
}
