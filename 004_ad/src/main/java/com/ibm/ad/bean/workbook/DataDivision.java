/*
 * The data division derived for a workbook: variable info by id, file section, ancestor ids and COMMAREA.
 */
package com.ibm.ad.bean.workbook;

import com.ibm.ad.bean.sql.COMMAREAVarInfo;
import com.ibm.ad.bean.sql.FilesVarInfo;
import com.ibm.ad.bean.sql.VariableInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class DataDivision {
    private Map<Integer, VariableInfo> dataDivision;
    private List<FilesVarInfo> fileSection;
    private Set<Integer> ancestorIdsSet;
    private List<COMMAREAVarInfo> commarea;
}
