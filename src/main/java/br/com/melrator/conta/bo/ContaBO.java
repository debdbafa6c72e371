/*
 * Data access for Conta built on the generic BO, giving single-account lookups by owner and a
 * listing of a patient's accounts. Each findBy method filters by one owner field plus ativo = "S"
 * through listByFields and returns the first match or null. When several active accounts share an
 * owner, the choice depends on the order that listByFields returns.
 */
package br.com.melrator.conta.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Conta;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

public class ContaBO extends BO<Conta> {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Passes "Odonto" to the base constructor and sets Conta as the entity class that the
	 * inherited helpers query.
	 */
	public ContaBO() {
		super("Odonto");
		setClazz(Conta.class);
	}

	
	/**
	 * The map keys name the Conta property to filter on. No match gives null, and exceptions from
	 * listByFields reach the caller, as in the other findBy methods.
	 */
	public Conta findByPaciente(Paciente paciente) throws Exception {
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("paciente", paciente);
		parametros.put("ativo", "S");
		List<Conta> list =  listByFields(parametros);
		
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}


	public Conta findByProfissional(Profissional profissional) throws Exception {
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("profissional", profissional);
		parametros.put("ativo", "S");
		List<Conta> list =  listByFields(parametros);
		
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}
	
	public Conta findByEmpresa(Empresa empresa) throws Exception {
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("empresa", empresa);
		parametros.put("ativo", "S");
		List<Conta> list =  listByFields(parametros);
		
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	public Conta findByFornecedor(Fornecedor fornecedor) throws Exception {
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("fornecedor", fornecedor);
		parametros.put("ativo", "S");
		List<Conta> list =  listByFields(parametros);
		
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	public Conta findByOrigem(Origem origem) throws Exception {
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("origem", origem);
		parametros.put("ativo", "S");
		List<Conta> list =  listByFields(parametros);
		
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	
	/**
	 * Unlike the findBy methods, this one catches its errors, logs them and returns null. DISTINCT
	 * drops repeated rows, and the newest account by dataCriacao comes first.
	 */
	public List<Conta> listContasFromPaciente(Paciente paciente) {
		try {
			StringBuffer sb = new StringBuffer();
			
			sb.append(" SELECT DISTINCT ");
			sb.append("  c ");
			sb.append(" FROM Conta c ");
			sb.append(" WHERE c.paciente = ?1 ");
			sb.append("   AND c.ativo = 'S' ");
			sb.append(" ORDER BY c.dataCriacao DESC ");
			
			Query query = getDao().createQuery(sb.toString());
			query.setParameter(1, paciente);
			
			return super.castCollection(query.getResultList(), Conta.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listContasFromPaciente", e);
		}
		return null;
	}

}
