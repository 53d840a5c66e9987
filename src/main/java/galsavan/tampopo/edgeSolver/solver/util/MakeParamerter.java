/*
 * Bridges the public fields of a SolverParameter object and a list of galsavan.api Parameter
 * objects using reflection. setDefaultPara reads every declared field into allPara, getParameters
 * exposes that list, and setConstants or setParameters write values back into the fields by
 * matching field names. setDefaultPara must run before setConstants; otherwise allPara is empty
 * and no name matches. The value type of each field is found from the runtime class name of its
 * boxed value, looked up in stringToValueType.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galsavan.api.Parameter;

public class MakeParamerter{
    
    /**
     * The caller's own instance, whose fields are read and overwritten in place.
     */
    private SolverParameter parameters;
    private ArrayList<Parameter> allPara;
    
    //javaの基本型からParameterの型への変更のmap
    private HashMap<String, Parameter.ValueType> stringToValueType;
    
    //コンストラクタ
    public MakeParamerter(SolverParameter parameters) {
        this.parameters = parameters;
        
        //Stringとparameter.ValueTypeの対応
        stringToValueType = new HashMap<String, Parameter.ValueType>();
        //Parameterに設定された全てのパラメータを含むリスト
        allPara = new ArrayList<Parameter>();
        setHash();
    }
    
    private void setHash() {
        // Boxed class names are the keys because Field.get returns a primitive int, double or
        // boolean field wrapped in Integer, Double or Boolean. A type absent from the map passes
        // null to setValueType.
        stringToValueType.put("java.lang.Integer", Parameter.ValueType.Integer);
        stringToValueType.put("java.lang.Double", Parameter.ValueType.Double);
        stringToValueType.put("java.lang.Boolean", Parameter.ValueType.Boolean);
    }
    
    //失敗した場合はnullを返す
    private Parameter toParameter(String name, String valueType, Object defaultValue, String notes) {
        // Stays null when the builder throws; the stack trace is printed and null is returned.
        Parameter ret = null;
        try {
            ret = new Parameter.ParameterBuilder()
                    .setName(name)
                    .setValueType(stringToValueType.get(valueType))
                    .setDefaultValue(defaultValue)
                    .setNotes(notes)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    //デフォルトのパラメータを表すparameterをlistに送る。
    public void setDefaultPara() {
        //パラメータで定義されたもの全てをまずロードして、parameterにする。
        for(Field field : parameters.getClass().getDeclaredFields()) {
            // Each declared field becomes one Parameter whose default is the field's current
            // value, with empty notes, so the initializers in SolverParameter act as the defaults.
            String name = field.getName();
            Object obj = null;
            try {
                obj = field.get(parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            String typeStr = obj.getClass().getName();
            System.out.println(name + ":" + obj + ", " + typeStr);
            Parameter nowPara = toParameter(name, typeStr, obj, "");
            allPara.add(nowPara);
        }
    }
    
    public void setConstants() {
        //paramerをHashMapに移す
        HashMap<String, Object> memo = new HashMap<String, Object>();
        // Names map to values; if allPara holds the same name twice, the later entry wins.
        for(Parameter nowPara : allPara) memo.put(nowPara.name, nowPara.value);
        for(Field field : parameters.getClass().getDeclaredFields()) {
            String name = field.getName();
            try {
                // A name with no entry gives null; for a primitive field Field.set rejects null
                // with IllegalArgumentException, which is printed, and that field keeps its value.
                field.set(parameters, memo.get(name));
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
    }
    
    //渡されたパラメータをthis.parametersに反映する
    public void setParameters(List<Parameter> paras) {
        // Same name-matching write-back as setConstants, but from a list supplied by the caller,
        // so fields not named in paras follow the same null rule.
        HashMap<String, Object> memo = new HashMap<String, Object>();
        for(Parameter nowPara : paras) memo.put(nowPara.name, nowPara.value);
        for(Field field : parameters.getClass().getDeclaredFields()) {
            String name = field.getName();
            try {
                field.set(parameters, memo.get(name));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    public ArrayList<Parameter> getParameters() {
        // Returns the list itself, so the caller and this object share it.
        return allPara;
    }
}
