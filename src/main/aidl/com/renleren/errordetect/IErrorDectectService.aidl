package com.renleren.errordetect;

interface IErrorDectectService {
    Map getLongTermFunctionState(int func);
    Map getFunctionState(int func);
}
