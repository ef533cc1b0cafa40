/*
 * Holds bank names plus a tree of locations for a picker. Each BankLocation nests its child
 * locations in citys and supplies its name as picker text through IPickerViewData.
 */
package com.welnotix.android.cloudapi.data;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BankChooseInfoConfig implements Serializable {

    private List<String> bank_name;

    private List<BankLocation> bank_city_name;


    public List<String> getBank_name() {
        return bank_name;
    }

    public void setBank_name(List<String> bank_name) {
        this.bank_name = bank_name;
    }

    public List<BankLocation> getBank_city_name() {
        return bank_city_name;
    }

    public void setBank_city_name(List<BankLocation> bank_city_name) {
        this.bank_city_name = bank_city_name;
    }

    public static class BankLocation implements Serializable , IPickerViewData{
        private long id;
        private String name;

        private List<BankLocation> citys;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * When no children were set, stores a list holding one placeholder with id 0 and an empty
         * name, so a picker level built from it always has an entry. The placeholder's own citys
         * stays null until it is asked for.
         */
        public List<BankLocation> getCitys() {
            if(citys==null){
                citys = new ArrayList<>();
                BankLocation bankLocation = new BankLocation();
                bankLocation.setId(0);
                bankLocation.setName("");
                citys.add(bankLocation);
            }
            return citys;
        }

        public void setCitys(List<BankLocation> citys) {
            this.citys = citys;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
